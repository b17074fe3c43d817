package com.bravano.vvportal.training.datasource;

import java.util.List;

/**
 * Access to a member's grade groups, their trainings and lessons, and the lesson relation rows.
 */
public interface UserGradeDao {

    /**
     * INSERT OR REPLACE into UserGradeBean.
     */
    void insertUserGradeList(List<? extends UserGradeBean> gradeList);

    /**
     * INSERT OR REPLACE into UserGradeTrainingBean.
     */
    void insertUserGradeTrainingList(List<? extends UserGradeTrainingBean> trainings);

    /**
     * INSERT OR REPLACE into UserGradeLessonBean.
     */
    void insertUserGradeLessonList(List<UserGradeLessonBean> lessonList);

    /**
     * INSERT OR REPLACE into RelUserGradeLesson.
     */
    void insertRelUserGradeLesson(RelUserGradeLesson relUserGradeLesson);

    /**
     * DELETE FROM UserGradeBean WHERE memberId=:user
     */
    void deleteUserGradeListByUser(int user);

    /**
     * DELETE FROM UserGradeTrainingBean WHERE groupId IN (:groupIds)
     */
    void deleteUserGradeTrainingListByGroupIds(List<Integer> groupIds);

    /**
     * DELETE FROM UserGradeLessonBean WHERE trainingBookId IN (:trainingBookIds)
     */
    void deleteUserGradeLessonListByTrainingList(List<Integer> trainingBookIds);

    /**
     * SELECT * FROM UserGradeBean WHERE memberId=:user
     */
    List<UserGradeBean> getUserGradeByUser(int user);

    /**
     * SELECT * FROM UserGradeBean WHERE memberId=:user AND trainingBookType=:bookType
     */
    List<UserGradeBean> getUserGradeByUserAndTrainingType(int user, int bookType);

    /**
     * SELECT * FROM UserGradeBean WHERE memberId=:user AND groupId=:groupId; null when there is no row.
     */
    UserGradeBean getUserGradeByUserAndId(int user, int groupId);

    /**
     * In one transaction: SELECT * FROM UserGradeBean WHERE memberId=:user, each with its trainings
     * (by groupId) and their lessons (trainingBookId = training bookId).
     */
    List<UserGradeWithTrainingsAndLessons> getUserGradeWithTrainingsAndLessons(int user);

    /**
     * In one transaction: SELECT * FROM UserGradeTrainingBean WHERE groupId = :groupId ORDER BY createTime DESC,
     * each with its lessons.
     */
    List<UserGradeTrainingWithLessons> getUserGradeTrainingWithLessons(int groupId);

    /**
     * In one transaction: SELECT * FROM UserGradeTrainingBean WHERE bookType = :bookType AND groupId = :groupId
     * ORDER BY createTime DESC, each with its lessons.
     */
    List<UserGradeTrainingWithLessons> getUserGradeTrainingWithLessons(int bookType, int groupId);

    /**
     * SELECT * FROM RelUserGradeLesson WHERE userId=:userId AND bookId=:bookId AND bookCompanyId=:bookCompanyId;
     * null when there is no row.
     */
    RelUserGradeLesson findRelUserGradeLesson(int userId, int bookId, int bookCompanyId);

    /**
     * SELECT bookId FROM UserGradeTrainingBean WHERE groupId IN (:groupList)
     */
    List<Integer> getUserTrainingBookIdListByGroupList(List<Integer> groupList);

    /**
     * SELECT groupId FROM UserGradeBean WHERE memberId=:user
     */
    List<Integer> getUserGradeIdListByUser(int user);
}
