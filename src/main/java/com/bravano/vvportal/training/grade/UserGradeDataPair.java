/*
 * Pairs one training-with-lessons with its grade-with-trainings in two public final fields. Both
 * are assigned once in the constructor without null checks, and they are the same two fields that
 * UserGradeDataBundle carries.
 */
package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;
import com.bravano.vvportal.training.datasource.UserGradeWithTrainingsAndLessons;

public class UserGradeDataPair {

    public final UserGradeTrainingWithLessons trainingWithLessons;
    public final UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons;

    public UserGradeDataPair(UserGradeTrainingWithLessons trainingWithLessons, UserGradeWithTrainingsAndLessons gradeWithTrainingsAndLessons) {
        this.trainingWithLessons = trainingWithLessons;
        this.gradeWithTrainingsAndLessons = gradeWithTrainingsAndLessons;
    }
}
