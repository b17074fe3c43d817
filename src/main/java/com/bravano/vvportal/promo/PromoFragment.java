/*
 * Builds the promoter panel: up to two rows, one for the member's promotion and one for the
 * distributor promotion, both looked up by app id and member id in PromoDatabase. Each row is
 * added only when its record exists and isValid, so the list can be empty.
 */
package com.bravano.vvportal.promo;

import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.PromoDatabase;
import com.bravano.vvportal.personal.PanelFragment;
import com.bravano.vvportal.promo.data.DistributorPromo;
import com.bravano.vvportal.promo.data.Promo;

import java.util.ArrayList;
import java.util.List;

import cn.touchv.app.R;

/**
 * The promoter's panel: the member's stored promotion and distributor promotion.
 */
public class PromoFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The app id, member id and database are read before showRows, so the supplier uses only
        // these captured values.
        int appId = BaseApplication.instance.config.appId;
        int memberId = BaseApplication.instance.getMemberId();
        PromoDatabase database = PromoDatabase.getInstance(requireContext());
        showRows(() -> {
            List<CharSequence> rows = new ArrayList<>();
            Promo promo = database.promoDao().query(appId, memberId);
            if (promo != null && promo.isValid()) {
                // The row shows the promotion's cId, start time and end time in the
                // panel_promo_row format.
                rows.add(getString(R.string.panel_promo_row, promo.cId, promo.startTime, promo.endTime));
            }
            DistributorPromo distributor = database.distributorPromoDao().query(appId, memberId);
            if (distributor != null && distributor.isValid()) {
                // The row shows the distributor id and promotion id in the panel_distributor_row
                // format.
                rows.add(getString(R.string.panel_distributor_row, distributor.distributorId, distributor.promotionId));
            }
            return rows;
        }, row -> row, null);
    }
}
