package com.alvarel.medicalbeauty.module.note

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import android.widget.VideoView
import com.alvarel.medicalbeauty.MedicalBeautyApp
import com.alvarel.medicalbeauty.R
import java.io.File

/**
 * The step after a video is picked ("videopath", with the correlation ids): the video plays in a
 * loop, and 下一步 hands a whole copy to WriteNoteActivityNew as a video note, with its first frame
 * as the cover ("gifPath"). It stays open under the
 * note screen, which closes it by name. Opened again from the note screen's edit button without a
 * path, it shows the video picked last.
 */
class VideoClipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_clip)
        // The copy opened from the edit button is closed by CLEAR_TOP below or by back, so only
        // the first is kept for the note screen to close.
        intent.getStringExtra("videopath")?.let {
            videoPath = it
            MedicalBeautyApp.addDestroyActivity(this, "VideoClipActivity")
        }
        val videoView = findViewById<VideoView>(R.id.video_clip_vv)
        videoView.setVideoPath(videoPath)
        videoView.setOnPreparedListener { it.isLooping = true }
        videoView.start()
        findViewById<TextView>(R.id.video_clip_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.video_clip_next).setOnClickListener {
            videoView.stopPlayback()
            // the clip goes to YANYI/clipVideo.mp4 (Config.DEFAULT_TEMP_VIDEO_LOCATION), never the
            // picked file itself: the note screen deletes the files it is handed
            val clip = File(Environment.getExternalStorageDirectory(), "YANYI/clipVideo.mp4")
            clip.parentFile.mkdirs()
            File(videoPath).copyTo(clip, true)
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(clip.path)
            val frame = retriever.getFrameAtTime(0)
            retriever.release()
            val cover = frame?.let { bitmap ->
                File(clip.parentFile, "clipCover${System.currentTimeMillis()}.jpg")
                        .also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) } }
            }
            startActivity(Intent(this, WriteNoteActivityNew::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putStringArrayListExtra("images", arrayListOf(clip.path))
                    .putExtra("isVideo", true)
                    .putExtra("gifPath", cover?.path)
                    .putExtra("correlationObjectId", intent.getStringExtra("correlationObjectId") ?: "")
                    .putExtra("correlationDoctorId", intent.getStringExtra("correlationDoctorId") ?: ""))
            // as CropActivity does for pictures: back from the note screen skips the picker
            MedicalBeautyApp.destroyActivity("VideoActivity")
        }
    }

    companion object {
        /** The video picked last, for the copy opened without a path. */
        private var videoPath = ""
    }
}
