package com.iqiyi.cloudgame.entity;

import android.util.Pair;

import java.util.List;

/**
 * One category of the problem report page: its title and its problems as (id, text) pairs.
 */
public class ReportCategory {
    private final String categoryTitle;
    private final List<Pair<Integer, String>> problems;

    public ReportCategory(String categoryTitle, List<Pair<Integer, String>> problems) {
        this.categoryTitle = categoryTitle;
        this.problems = problems;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public List<Pair<Integer, String>> getProblems() {
        return problems;
    }
}
