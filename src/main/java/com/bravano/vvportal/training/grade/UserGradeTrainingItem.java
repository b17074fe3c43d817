/*
 * Describes one training row for a list: its bean, whether it is selected, its position and the
 * training-with-lessons it belongs to. All four are fixed by the constructor and read back through
 * getters.
 */
package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

public class UserGradeTrainingItem {
    private final UserGradeTrainingBean bean;
    /**
     * Selection and position are not final, but nothing in this class changes them after
     * construction.
     */
    private boolean selected;
    private int position;
    private UserGradeTrainingWithLessons trainingWithLessons;

    public UserGradeTrainingItem(UserGradeTrainingBean bean, boolean selected, int position, UserGradeTrainingWithLessons trainingWithLessons) {
        this.bean = bean;
        this.selected = selected;
        this.position = position;
        this.trainingWithLessons = trainingWithLessons;
    }

    public int getPosition() {
        return position;
    }

    public UserGradeTrainingBean getBean() {
        return bean;
    }

    public UserGradeTrainingWithLessons getTrainingWithLessons() {
        return trainingWithLessons;
    }

    public boolean isSelected() {
        return selected;
    }
}
