package com.bravano.vvportal.training.datasource;

import java.util.List;

/**
 * A member's grade group together with its trainings (by groupId), each with its lessons; the grade may be null.
 */
public class UserGradeWithTrainingsAndLessons {
    public UserGradeBean userGrade;
    public List<UserGradeTrainingWithLessons> userGradeTrainings;

    /**
     * Both values are kept as passed: the grade may be null, and the list is not copied.
     */
    public UserGradeWithTrainingsAndLessons(UserGradeBean userGrade, List<UserGradeTrainingWithLessons> userGradeTrainings) {
        this.userGrade = userGrade;
        this.userGradeTrainings = userGradeTrainings;
    }
}
