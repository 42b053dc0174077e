/*
 * Configures the post-game rating dialog: timing limits, a title, and two lists of selectable
 * reasons. Every value has a built-in default, so a fresh or partly filled instance is still
 * usable. The reason-list getters fill in default entries whenever their list is empty.
 */
package com.iqiyi.cloudgame.entity;

import java.util.ArrayList;
import java.util.List;

public class GameScoreEntity {

    /**
     * starDiagShowTimeMin : 5
     * showTimeEachDay : 2
     * cancelHidingAfterDays : 30
     * scoreList1 : [{"name":"点错了","id":"001"},{"name":"卡的不行","id":"002"}]
     * scoreList2 : [{"name":"画质问题","id":"101"},{"name":"卡顿问题","id":"102"},{"name":"延时问题","id":"103"}]
     */

    private int starDiagShowTimeMin = 5;
    private int showTimeEachDay = 2;
    private int cancelHidingAfterDays = 30;
    private List<ScoreBean> scoreList1 = new ArrayList<>();
    private List<ScoreBean> scoreList2 = new ArrayList<>();

    private String scoreTitle = "请您给刚才的游戏体验打个分吧！";

    public int getStarDiagShowTimeMin() {
        return starDiagShowTimeMin;
    }

    public void setStarDiagShowTimeMin(int starDiagShowTimeMin) {
        this.starDiagShowTimeMin = starDiagShowTimeMin;
    }

    public int getShowTimeEachDay() {
        return showTimeEachDay;
    }

    public List<ScoreBean> getScoreList1() {
        // An empty list is filled in place with six default reasons, ids 001 to 006, and kept, so
        // callers never get an empty list back. Because of this step, a list set through
        // setScoreList1 must be non-null, and mutable when empty.
        if (scoreList1.size() == 0) {
            scoreList1.add(new ScoreBean("点错了", "001"));
            scoreList1.add(new ScoreBean("卡的不行", "002"));
            scoreList1.add(new ScoreBean("游戏无趣", "003"));
            scoreList1.add(new ScoreBean("游戏黑屏", "004"));
            scoreList1.add(new ScoreBean("无法进入", "005"));
            scoreList1.add(new ScoreBean("加载较慢", "006"));
        }
        return scoreList1;
    }

    public void setScoreList1(List<ScoreBean> scoreList1) {
        this.scoreList1 = scoreList1;
    }

    public List<ScoreBean> getScoreList2() {
        // Same lazy default as getScoreList1, with three reasons, ids 101 to 103.
        if (scoreList2.size() == 0) {
            scoreList2.add(new ScoreBean("画质问题", "101"));
            scoreList2.add(new ScoreBean("卡顿问题", "102"));
            scoreList2.add(new ScoreBean("延时问题", "103"));
        }
        return scoreList2;
    }

    public void setScoreList2(List<ScoreBean> scoreList2) {
        this.scoreList2 = scoreList2;
    }

    public void setShowTimeEachDay(int showTimeEachDay) {
        this.showTimeEachDay = showTimeEachDay;
    }

    public int getCancelHidingAfterDays() {
        return cancelHidingAfterDays;
    }

    public void setCancelHidingAfterDays(int cancelHidingAfterDays) {
        this.cancelHidingAfterDays = cancelHidingAfterDays;
    }

    /**
     * One selectable reason: a display name plus a string id, fixed at construction with no
     * setters.
     */
    public static class ScoreBean {
        /**
         * name : 点错了
         * id : 001
         */

        private String name;
        private String id;

        public ScoreBean(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public void setScoreTitle(String scoreTitle) {
        this.scoreTitle = scoreTitle;
    }
}
