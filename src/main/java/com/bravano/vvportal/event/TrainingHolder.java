/*
 * Wraps one UserGradeTrainingBean in a public field named training, which callers can reassign.
 */
package com.bravano.vvportal.event;

import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;

public class TrainingHolder {
    public UserGradeTrainingBean training;

    public TrainingHolder(UserGradeTrainingBean trainingBean) {
        this.training = trainingBean;
    }
}
