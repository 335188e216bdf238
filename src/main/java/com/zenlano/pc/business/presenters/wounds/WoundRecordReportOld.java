/*
 * Builds an HTML record of one wound for a web page presenter. It opens with the encoded wound
 * description. Then, for each question-and-answer set from the helper's summary, it writes a
 * centred date, an optional care-provided or care-not-provided block and a zebra-striped table of
 * question/answer rows, followed by a WAT score row when one exists. onCreated builds the page
 * only on the first visit and otherwise returns to the current page. Text from the records goes
 * through htmlEncode before it is appended. createRow builds each table row with equal column
 * widths.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundHistories;
import com.zenlano.pc.interfaces.lw.wounds.WoundReasons;
import com.zenlano.pc.interfaces.lw.wounds.Wounds;

import java.util.ArrayList;
import java.util.List;

public class WoundRecordReportOld extends PCWebBasePresenter {

    WoundHelper _helper;
    PatientICCWounds _wound;

    WoundRecordReportOld(PCState pcState, WoundHelper whelper, IWound wound) {
        super(pcState);
        _helper = whelper;
        // Any IWound that is not a PatientICCWounds throws ClassCastException here.
        _wound = (PatientICCWounds) wound;
    }

    @Override
    public void onCreated(IBaseView view) {
        if (this.getCurrentPage() == null) {

            this.start(new WoundRecordReportPage());
        } else {
            this.goToCurrentPage();
        }
    }

    public class WoundRecordReportPage extends HtmlPage {
        @Override
        public String buildContent(String url) {
            return buildWoundRecordReport();
        }

        private String buildWoundRecordReport() {

            StringBuilder builder = new StringBuilder();
            // The stripe state starts at 1, and the toggle below sets it to 0 before any row is
            // written. The first table row therefore toggles back to 1 and is uncoloured, the
            // second gets FFFFD7, and so on. The state carries across sets and WAT rows instead of
            // resetting per table.
            int row = 1;

            WoundSummaryItem woundSummaryItem = _helper.getSummary(_wound.getWoundID());
            List<WoundHistories> allWoundHistories = woundSummaryItem.getAllWoundHistories();

            row = row ^ 1; // toggle zebra color
            List<QuestionAndAnswerSet> list = woundSummaryItem.getQuestionAndAnswerSetsWithAllQuestions(allWoundHistories, true, false);

            builder.append(htmlEncode(_helper.getWoundDescription(_wound)));
            builder.append("<BR><BR>");

            Wounds historicWound = _wound.getHistoricWound();

            String careProvidedTemplate, careProvidedText, reason;
            Integer careNotProvidedReasonID, watScore;
            // Reassigned from each set and may be null, which decides where the WAT score comes
            // from.
            WoundHistories wh = null;
            for (QuestionAndAnswerSet qas : list) {
                wh = qas.getWoundHistories();
                HDateTime date = qas.getDate();
                builder.append("<CENTER>").append(HDateTime.DateFormat_MDY.format(date)).append("</CENTER><BR>");
                // Current (non-historical) sets take care data from the wound itself. An empty
                // template falls back to the historic wound's template.
                if (!qas.isHistorical()) {
                    careProvidedTemplate = _wound.getCareProvidedTemplate();
                    if (Utilities.isNullOrEmpty(careProvidedTemplate) && historicWound != null) {
                        careProvidedTemplate = historicWound.getCareProvidedTemplate();
                    }
                    careProvidedText = _wound.getCareProvidedText();
                    careNotProvidedReasonID = _wound.getCareNotProvidedReasonID();
                } else {
                    // Historical sets never show a template, only the history's care text or
                    // reason.
                    careProvidedTemplate = null;
                    careProvidedText = wh.getCareProvidedText();
                    careNotProvidedReasonID = wh.getCareNotProvidedReasonID();
                }

                // With a reason ID, the reason's description replaces the care text. If the lookup
                // returns null, the earlier care text is kept under the not-provided heading.
                if (careNotProvidedReasonID != null) {
                    WoundReasons wr = _helper.getWoundReasons(careNotProvidedReasonID);
                    if (wr != null) {
                        careProvidedText = wr.getDescription();
                    }
                    reason = ("Wound Care Not Provided Reason:");
                } else {
                    reason = ("Wound Care Provided:");
                }

                // The whole care block, including any template, is skipped when the care text is
                // null or empty.
                if (!Utilities.isNullOrEmpty(careProvidedText)) {
                    builder.append("<B>").append(reason).append("</B><BR>");

                    if (!Utilities.isNullOrEmpty(careProvidedTemplate)) {
                        builder.append(htmlEncode(careProvidedTemplate)).append("<BR>");
                    }
                    builder.append(htmlEncode(careProvidedText));
                    builder.append("<BR><BR>");
                }

                // Begin Question and Answer messages
                builder.append("<TABLE class=\"tablestyle\">");

                for (IWoundQuestionAndAnswer qa : qas.getAllQuestionsAndAnswers()) {
                    row ^= 1; // toggle zebra color

                    List<String> results = new ArrayList<String>();
                    results.add(htmlEncode(qa.getquestionshorttext()));
                    results.add(htmlEncode(qa.getanswer()));
                    builder.append(createRow((row == 1) ? null : "FFFFD7", results));
                }

                // Uses the set's history score when there is a history, otherwise the current
                // wound's score.
                if (wh != null) {
                    watScore = wh.getwatscore();
                } else {
                    watScore = _wound.getwatscore();
                }
                if (watScore != null) {
                    row ^= 1; // toggle zebra color

                    List<String> results = new ArrayList<String>();
                    results.add("WAT");
                    results.add(watScore.toString());

                    builder.append(createRow((row == 1) ? null : "FFFFD7", results));
                }

                builder.append("</TABLE><br><div><br>");
            }

            return builder.toString();
        }
    }


    /**
     * Escapes the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;;
     * null is returned as null.
     */
    private static String htmlEncode(String text) {
        if (text == null) {
            return null;
        }
        // Sized to the input length; escaping only makes the text longer, so the buffer may grow.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    public static String createRow(String color, List<String> results) {
        if (results == null) {
            return "";
        }
        // Each cell gets an equal share of the width, e.g. 2 cells give "50.0" and 3 cells give
        // "33.333333333333336". An empty list divides by zero in double arithmetic, giving
        // Infinity without an exception, and yields an empty row.
        String percentage = Double.toString(100.0 / results.size());
        StringBuilder builder = new StringBuilder();

        // A null or empty color gives a row with no BGCOLOR; otherwise the hex value is prefixed
        // with #.
        if (Utilities.isNullOrEmpty(color)) {
            builder.append("<TR ALIGN='LEFT'>");
        } else {
            builder.append("<TR ALIGN='LEFT' BGCOLOR=#" + color + ">");
        }
        for (String result : results) {
            // Null cells become empty. Cell text is inserted as-is, so callers pass values already
            // run through htmlEncode.
            if (result == null) {
                result = "";
            }
            builder.append("<TH WIDTH='").append(percentage).append("%' >");
            builder.append(result);
            builder.append("</TH>");

        }
        builder.append("</TR>");
        return builder.toString();
    }
}
