/*
 * Runs on the UI thread. It persists fresh course details through CourseInfo, stores them as the
 * activity's courseData, then redraws the screen with updateUI.
 */
package com.ixnonia.golfscape.Activities

import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.Model.ResponseModel.CourseDetailResponse

class CheckServerUpdateRunnable (
    private val callback: CheckServerUpdateCallback,
    private val data: CourseDetailResponse
): Runnable {

    override fun run() {
        CourseInfo.saveCoursesDetail(callback.activity, data)
        callback.activity.courseData = data
        callback.activity.updateUI(data)
    }
}
