/*
 * Abstract base whose subclasses must supply a URL string and a waterfall ratio.
 */
package com.alvarel.medicalbeauty.bean

open abstract class WaterFallDto{
     abstract fun getUrl():String
    abstract fun  getWaterFallRatio():Float

}
