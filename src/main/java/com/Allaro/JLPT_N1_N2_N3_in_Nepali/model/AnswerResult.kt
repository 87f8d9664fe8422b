/*
 * Carries a quiz tally of total, correct and wrong counts, any of which may be null, across
 * Android Parcel boundaries; the secondary constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import android.os.Parcel
import android.os.Parcelable

data class AnswerResult(val totalQuestion: Int?, val correctAnswer: Int?, val wrongAnswer: Int?) : Parcelable {
    /**
     * readValue gives back a null that was written; as? Int also yields null for a non-Int value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(totalQuestion)
        parcel.writeValue(correctAnswer)
        parcel.writeValue(wrongAnswer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnswerResult> {
        override fun createFromParcel(parcel: Parcel): AnswerResult {
            return AnswerResult(parcel)
        }

        override fun newArray(size: Int): Array<AnswerResult?> {
            return arrayOfNulls(size)
        }
    }
}
