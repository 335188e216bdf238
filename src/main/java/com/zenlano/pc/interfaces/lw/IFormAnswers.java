/*
 * Declares the accessors an answer row must offer, so form code can read and write both
 * visit-bound and local answers through one type. The accessors cover row identity, the form and
 * question hierarchy, the answer and score, visit and order links, deletion and processing
 * markers, and the original insert date. setLWStateForced takes an LWBase.LWStates value, so any
 * implementation must accept a row state set directly from outside.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;

import java.util.List;

/**
 * A form answer row, visit-bound (FormAnswers) or local (FormAnswersLocal).
 */
public interface IFormAnswers
{
    public boolean isTypeUpload();
    public Integer getROWID();
    public void setROWID(Integer value);
    public String getAnswer();
    public void setAnswer(String value);
    public FormRunnerQuestionType getQuestionType();
    public void setQuestionType(FormRunnerQuestionType value);
    public Integer getcsvid();
    public void setcsvid(Integer value);
    public Integer getPatientID();
    public void setPatientID(Integer patientid);
    /**
     * There is no matching getter in this interface, so code holding only an IFormAnswers can
     * write the episode ID but cannot read it back.
     */
    public void setepiid(Integer epiid);
    public Integer getFormID();
    public void setFormID(Integer value);
    public Character getFType();
    public void setFType(Character value);
    public Integer getInstanceID();
    public void setInstanceID(Integer value);
    public Integer getLevel();
    public void setLevel(Integer value);
    public Integer getParentFormID();
    public void setParentFormID(Integer value);
    public Integer getQuestionID();
    public void setQuestionID(Integer value);
    public Integer getscore();
    public void setscore(Integer value);
    public Integer getSeqNo();
    public void setSeqNo(Integer value);
    public Character getVisitStatus();
    public void setVisitStatus(Character value);
    public String getOrderId();
    public void setOrderId(String value);
    public Integer getDeleted();
    public void setDeleted(Integer value);
    /**
     * This is distinct from getAnswer, which returns a single String.
     */
    public List<Integer> getAnswers();
    public Integer getParentQuestionID();
    public void setParentQuestionID(Integer qid);
    public String getCanProcess();
    public void setCanProcess(String value);
    /**
     * The setter and getter are spelled differently (setOriginalInsertdDate,
     * getOriginalInsertDate), and implementers must match both names exactly.
     */
    public void setOriginalInsertdDate(HDateTime inserdate);
    public HDateTime getOriginalInsertDate();
    public void setLWStateForced(LWBase.LWStates state);
}
