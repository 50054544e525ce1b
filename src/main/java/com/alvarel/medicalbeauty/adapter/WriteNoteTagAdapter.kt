/*
 * Shows note tags as checkboxes and keeps selectedList at no more than three tags, writing each
 * tag's isChecked to match its box. A tap on the click_helper overlay sets isClick and then
 * toggles the checkbox. This lets the change listener tell a user tap apart from a check set
 * during binding, and only on a tap does it show a toast and undo a fourth selection.
 */
package com.alvarel.medicalbeauty.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import com.alvarel.medicalbeauty.R
import com.alvarel.medicalbeauty.bean.NoteTag
import com.alvarel.medicalbeauty.holder.HelperRecyclerViewHolder

class WriteNoteTagAdapter(
    val context: Context,
    val data:ArrayList<NoteTag>
) :
    HelperRecyclerViewAdapter<NoteTag>(data, context, R.layout.item_write_note_tag) {

    var listener :OnItemCheckedListener ?=null
    var selectedList = ArrayList<NoteTag>()
    

    /**
     * Set by the overlay click and cleared at the end of every change callback.
     */
    var isClick = false
    override fun helperBindData(
        holder: HelperRecyclerViewHolder,
        position: Int,
        item: NoteTag
    ) {
        val noteTag = mList!![position]
        val checkBox = holder.getView(R.id.item_check) as CheckBox
        val view = holder.getView<View>(R.id.click_helper)
        checkBox.text =noteTag.name
        // Stores the row index on the checkbox so the change listener looks up its tag by that
        // index.
        checkBox.tag = position
        // A null isChecked counts as unchecked.
        checkBox.isChecked = if (data[position].isChecked == null) false else data[position].isChecked!!
        checkBox.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        val index = checkBox.tag as Int
                        val tagItem = data[index]
                        if (isChecked){
                            // at most 3 tags can be selected
                            if (selectedList.size < 3) {
                                // The contains check keeps a tag from being added twice when an
                                // already checked box is checked again.
                                if (!selectedList.contains(tagItem)){
                                    selectedList.add(tagItem)
                                    tagItem.isChecked = isChecked
                                }
                            }else {
                                // Example: with three tags already chosen, tapping a fourth shows
                                // the toast and sets the box back to false. That reset calls this
                                // listener again with false, and removing a tag that is not in
                                // selectedList leaves the list unchanged.
                                if (isClick){
                                    Toast.makeText(context, "最多选择3个标签", Toast.LENGTH_SHORT).show()
                                    buttonView!!.isChecked = false
                                    tagItem.isChecked = false
                                }

                            }
                        }else{
                            selectedList.remove(tagItem)
                            tagItem.isChecked = isChecked
                        }
                // Cleared here so that later change events that do not come from a tap skip the
                // toast branch.
                isClick = false
            }
        })



        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                isClick = true
                // Toggles from the model's state; a null isChecked counts as unchecked, so the tap
                // checks the box.
                checkBox.isChecked = noteTag.isChecked != true

            }
        })

    }

    interface OnItemCheckedListener {
        fun onChecked(selectedList:ArrayList<NoteTag>)
    }
}
