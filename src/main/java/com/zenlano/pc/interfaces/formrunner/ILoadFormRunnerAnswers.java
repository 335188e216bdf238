package com.zenlano.pc.interfaces.formrunner;

import java.util.List;

/**
 * Loads the saved answers of a form run.
 */
public interface ILoadFormRunnerAnswers
{
    /**
     * Whether loaded answers may be cached between loads, and under which key.
     */
    public enum CacheType
    {
        Normal,
        NoCache,
        Wounds
    }

    public List<AnsweredQuestion> loadSavedAnswers();

    public List<AnsweredQuestion> loadSavedAnswers(List<Integer> listOfIds, boolean isUploadTableLW);

    public CacheType getCacheType();
}
