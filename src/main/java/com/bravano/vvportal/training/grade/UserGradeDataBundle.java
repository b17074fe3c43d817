package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

/**
 * Same shape as the pair class: two final references fixed at construction, with no null checks,
 * so callers must check before use.
 */
public class UserGradeDataBundle {

    public final UserGradeTrainingWithLessons trainingWithLessons;
    public final UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons;

    public UserGradeDataBundle(UserGradeTrainingWithLessons trainingWithLessons, UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons) {
        this.trainingWithLessons = trainingWithLessons;
        this.gradeWithTrainingsAndLessons = gradeWithTrainingsAndLessons;
    }
}
