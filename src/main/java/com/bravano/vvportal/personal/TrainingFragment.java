/*
 * Lists the member's grades, each followed by its trainings, as plain rows with no tap action. The
 * grade, training and lesson query runs inside the supplier given to showRows.
 */
package com.bravano.vvportal.personal;

import android.os.Bundle;
import android.view.View;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.HLSDatabase;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's grades, each followed by its trainings.
 */
public class TrainingFragment extends PanelFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The member id is read once, before the supplier runs.
        int memberId = BaseApplication.instance.getMemberId();
        showRows(() -> {
            List<CharSequence> rows = new ArrayList<>();
            for (UserGradeWithTrainingsAndLessons grade
                    : HLSDatabase.getInstance().userGradeDao().getUserGradeWithTrainingsAndLessons(memberId)) {
                rows.add(grade.userGrade.getGroupName());
                for (UserGradeTrainingWithLessons training : grade.userGradeTrainings) {
                    // Training rows are indented by four spaces under their grade's row.
                    rows.add("    " + training.training.getTrainingName());
                }
            }
            // The rows are already text, so the row function returns each one as it is, and null
            // means a tap does nothing.
            return rows;
        }, row -> row, null);
    }
}
