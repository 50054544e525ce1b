package com.cyvemex.silolib.bean

/**
 * One album folder of the gallery. Its row binds nothing, so it carries no fields yet.
 */
class BucketBean
