/*
 * Shows a fullscreen splash layout, then after a two-second delay picks the next screen from the
 * launch intent. A "type" extra equal to "jlpt" (any letter case) opens category detail, "4" opens
 * the question list, and anything else, or an intent with no extras, opens the category list.
 * Every route starts one activity and finishes the splash, so Back does not return to it. Pending
 * navigation is dropped in onDestroy.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.model.NotificationCategory
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.google.gson.Gson

class SplashActivity : AppCompatActivity() {

    private val typeJlpt = "jlpt"
    private val typeQuestion = "4"
    /**
     * The no-argument Handler posts to the looper of the thread that creates it, which is the main
     * thread here because the activity is built there.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.apply {
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(R.layout.activity_splash)

        handler.postDelayed({
            val bundle = intent.extras
            if (bundle != null) {
                checkNotificationTypeAndNavigate()
            } else {
                navigateToCategories()
            }
        }, 2000)
    }

    override fun onDestroy() {
        // Leaving during the splash cancels the move to the next screen.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun checkNotificationTypeAndNavigate() {
        val type = intent.getStringExtra("type")
        // A missing "type" extra is null, which matches neither branch and falls through to the
        // category list.
        if (type.equals(typeJlpt, true)) {
            navigateToCategoryDetail()
        } else if (type == typeQuestion) {
            navigateToQuestions()
        } else {
            // navigate to main category
            navigateToCategories()
        }
    }

    private fun navigateToCategoryDetail() {
        val data = intent.getStringExtra("category")
        // Gson returns null for a null JSON string, so a missing "category" extra leaves the name
        // null instead of failing.
        val item = Gson().fromJson(data, NotificationCategory::class.java)
        val mCategoryName = item?.name
        val mType = intent.getStringExtra("group")

        intent.apply {
            val intent = Intent(this@SplashActivity, CategoryItemDetailActivity::class.java)
            intent.putExtra("CATEGORY_NAME", mCategoryName)
            // Inside apply, the unqualified getStringExtra is called on the launch intent, not on
            // the new local intent. A non-numeric id becomes null, for example "12" gives 12 but
            // "abc" gives null.
            intent.putExtra("CATEGORY_ID", getStringExtra("id")?.toIntOrNull())
            intent.putExtra("TYPE", mType)
            intent.putExtra("isFromNotification", true)
            startActivity(intent)
            finish()
        }
    }

    private fun navigateToQuestions() {
        val id = intent?.getStringExtra("id")
        intent.apply {
            val intent = Intent(applicationContext, QuestionsActivity::class.java)
            // With no "id" extra this sends 0.
            intent.putExtra(AppConstant.ID, Integer.valueOf(id ?: "0"))
            intent.putExtra(AppConstant.TITLE, "Question")
            intent.putExtra("isFromNotification", true)
            startActivity(intent)

            finish()
        }
    }

    private fun navigateToCategories() {
        startActivity(Intent(this, CategoriesActivity::class.java))
        finish()
    }
}
