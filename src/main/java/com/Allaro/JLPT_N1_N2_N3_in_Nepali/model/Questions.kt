/*
 * Moves a question and its answers between Android components with hand-written Parcelable code.
 * writeToParcel lays the fields down in a fixed order, and CREATOR.createFromParcel reads them
 * back in exactly that order, so the two must change together. The answer list goes as a count,
 * then each answer's id, text and four flags.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * paragraph holds the id of the paragraph the question belongs to, as text, or is empty. The
 * answers travel with it, the user's choices included.
 */
data class Questions(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("paragraph") val paragraph: String? = null,
    @SerializedName("position") val position: Int? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("audio") val audio: String? = null,
    @SerializedName("answers") val answers: ArrayList<Answers>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(paragraph)
        parcel.writeValue(position)
        parcel.writeString(question)
        parcel.writeString(image)
        parcel.writeString(audio)
        // -1 marks a null list, apart from an empty one written as 0; any negative count reads
        // back as null.
        parcel.writeInt(answers?.size ?: -1)
        answers?.forEach {
            parcel.writeInt(it.id)
            parcel.writeString(it.answer)
            // The flag order correct, isSelected, isClicked, showAnswer matches flags[0] to
            // flags[3] in createFromParcel.
            parcel.writeBooleanArray(booleanArrayOf(it.correct, it.isSelected, it.isClicked, it.showAnswer))
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Questions> {
        override fun createFromParcel(parcel: Parcel): Questions {
            val id = parcel.readInt()
            val paragraph = parcel.readString()
            // writeValue above stores position with its type, so null survives the round trip.
            val position = parcel.readValue(Int::class.java.classLoader) as? Int
            val question = parcel.readString()
            val image = parcel.readString()
            val audio = parcel.readString()
            val size = parcel.readInt()
            val answers = if (size < 0) null else ArrayList((0 until size).map {
                val answerId = parcel.readInt()
                // A null answer text comes back as an empty string.
                val answer = parcel.readString() ?: ""
                val flags = BooleanArray(4).also { parcel.readBooleanArray(it) }
                Answers(answerId, answer, flags[0], flags[1], flags[2], flags[3])
            })
            return Questions(id, paragraph, position, question, image, audio, answers)
        }

        override fun newArray(size: Int): Array<Questions?> = arrayOfNulls(size)
    }
}
