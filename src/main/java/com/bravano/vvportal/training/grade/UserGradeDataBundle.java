package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

/**
 * Ties one training-with-lessons to its grade-with-trainings; both references are final and are
 * not checked for null.
 */
public class UserGradeDataBundle {

    public final UserGradeTrainingWithLessons trainingWithLessons;
    public final UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons;

    public UserGradeDataBundle(UserGradeTrainingWithLessons trainingWithLessons, UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons) {
        this.trainingWithLessons = trainingWithLessons;
        this.gradeWithTrainingsAndLessons = gradeWithTrainingsAndLessons;
    }
}
