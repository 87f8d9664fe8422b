/*
 * A bottom sheet that offers the monthly, bi-yearly and yearly subscription cards plus a close
 * button. When the view is created it checks the saved subscription state and either dims and
 * disables the cards while showing a thank-you text, or shows them at full opacity and enabled.
 * Taps on a card are passed to the hosting CategoriesActivity to start that plan's purchase.
 */
package com.Allaro.JLPT_N1_N2_N3_in_Nepali.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.R
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.ui.CategoriesActivity
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.AppConstant
import com.Allaro.JLPT_N1_N2_N3_in_Nepali.util.PreferenceUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_premium.*

class PremiumFragment : BottomSheetDialogFragment(),View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_premium, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One listener, this fragment, handles all four views, and onClick tells them apart by
        // identity.
        mcvMonthly?.setOnClickListener(this)
        mcvBiYearly?.setOnClickListener(this)
        mcvYearly?.setOnClickListener(this)
        imvClose?.setOnClickListener(this)

        // Subscribed users see the plans at half opacity and cannot tap them. Both branches set
        // every value, so the state is also correct when the view is created again.
        if (PreferenceUtils.isSubscribed(context)) {
            txvSubscribe?.alpha = .5F
            mcvMonthly?.alpha = .5F
            mcvMonthly?.isEnabled = false
            mcvBiYearly?.alpha = .5F
            mcvBiYearly?.isEnabled = false
            mcvYearly?.alpha = .5F
            mcvYearly?.isEnabled = false
            txvThankYou?.visibility = View.VISIBLE
        } else {
            txvSubscribe?.alpha = 1F
            mcvMonthly?.alpha = 1F
            mcvMonthly?.isEnabled = true
            mcvBiYearly?.alpha = 1F
            mcvBiYearly?.isEnabled = true
            mcvYearly?.alpha = 1F
            mcvYearly?.isEnabled = true
            txvThankYou?.visibility = View.GONE
        }
    }

    // The safe cast means a card tap does nothing unless the sheet is hosted by
    // CategoriesActivity; close dismisses the sheet in any host.
    override fun onClick(view: View?) {
        when {
            view == mcvMonthly -> {
                (activity as? CategoriesActivity)?.subscribe(AppConstant.monthlyId)
            }
            view == mcvBiYearly -> {
                (activity as? CategoriesActivity)?.subscribe(AppConstant.biYearlyId)
            }
            view == mcvYearly -> {
                (activity as? CategoriesActivity)?.subscribe(AppConstant.yearlyId)
            }
            view == imvClose -> {
                dismiss()
            }
        }
    }

}
