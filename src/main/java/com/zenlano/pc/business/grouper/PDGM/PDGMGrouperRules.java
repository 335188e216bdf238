/*
 * Scoring rules for the functional score. Each inner class takes one answer, or seven answers for
 * M1033, and its constructor stores it and then calls calcScore, which reads the stored field.
 * calcScore sets _score from a fixed table, and an answer outside that table leaves _score
 * untouched. The classes are non-static inner classes, so callers create them through a
 * PDGMGrouperRules instance. The highest values the rules can award add up to 89
 * (11+5+6+12+20+5+7+23).
 */
package com.zenlano.pc.business.grouper.PDGM;

public class PDGMGrouperRules {

    /**
     * Holds all PDGM Scoring Rules
     */

    public class m1033HospRiskRule extends BasePDGMRule {
        private static final int SCORE = 11;
        private static final int MINSELECTED = 4;
        private int[] _m1033answers;

        m1033HospRiskRule(int[] answerCount) {
            _m1033answers = answerCount;
            calcScore();
        }

        /**
         * Only answers equal to 1 count as selected. Example: {1,1,0,1,1,0,0} has four selected
         * and scores 11, while three selected scores nothing.
         */
        @Override
        protected final void calcScore() {
            int selectedCount = 0;

            for (int answer : _m1033answers) {
                if (answer==1)
                    selectedCount++;
            }

            if (selectedCount >= MINSELECTED)
                _score = SCORE;

        }

    }

    public class m1800GroomingRule extends BasePDGMRule {
        private static final int SCORE = 5;
        private int _m1800answer;

        m1800GroomingRule(int answerCount) {
            this._m1800answer = answerCount;
            calcScore();
        }

        @Override
        protected void calcScore() {
            // Answers 2 and 3 score 5; 0, 1 and any other value score nothing.
            if (this._m1800answer == 2 || this._m1800answer == 3) {
                _score = SCORE;
            }
        }
    }

    public class m1810DressUpperAbilityRule extends BasePDGMRule {
        private static final int SCORE = 6;
        private int _m1810answer;

        m1810DressUpperAbilityRule(int answerCount) {
            this._m1810answer = answerCount;
            calcScore();
        }

        @Override
        protected void calcScore() {
            // The same answers as grooming, 2 or 3, count here, but they are worth 6.
            if (this._m1810answer == 2 || this._m1810answer == 3) {
                _score = SCORE;
            }
        }
    }

    public class m1820DressLowerAbilityRule extends BasePDGMRule {
        private int _m1820answer;

        m1820DressLowerAbilityRule(int answerCount) {
            this._m1820answer = answerCount;
            calcScore();
        }

        @Override
        protected final void calcScore() {
            // Answer 2 scores 5 and answer 3 scores 12. The switch has no default, so other
            // answers leave _score alone.
            switch (_m1820answer) {
                case 2:
                    _score = 5;
                    break;
                case 3:
                    _score = 12;
                    break;
            }
        }
    }

    public class m1830BathingRule extends BasePDGMRule {
        private int _m1830answer;

        m1830BathingRule(int answerCount) {
            this._m1830answer = answerCount;
            calcScore();
        }

        @Override
        protected final void calcScore() {
            // Answer 2 gives 3, answers 3 or 4 give 13, and answers 5 or 6 give 20. Answers 0, 1
            // and higher values add nothing.
            switch (_m1830answer) {
                case 2:
                    _score = 3;
                    break;
                case 3:
                case 4:
                    _score = 13;
                    break;
                case 5:
                case 6:
                    _score = 20;
                    break;
            }
        }
    }

    public class m1840ToiletRule extends BasePDGMRule {
        private int _m1840answer;

        public m1840ToiletRule(int answerCount) {
            this._m1840answer = answerCount;
            calcScore();
        }

        @Override
        protected final void calcScore() {
            // The range is inclusive, so 2, 3 and 4 each score 5.
            if (this._m1840answer >= 2 && this._m1840answer <= 4) {
                _score = 5;
            }
        }
    }

    public class m1850TransferRule extends BasePDGMRule {
        private int _m1850answer;

        public m1850TransferRule(int answerCount) {
            this._m1850answer = answerCount;
            calcScore();
        }

        @Override
        protected final void calcScore() {
            // Unlike the other rules, answer 1 already scores here (3 points). Answers 2 through 5
            // score 7, and 0 scores nothing.
            switch (_m1850answer) {
                case 1:
                    _score = 3;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    _score = 7;
                    break;
            }
        }
    }

    public class m1860AmbulationRule extends BasePDGMRule {
        private int _m1860answer;

        public m1860AmbulationRule(int answerCount) {
            this._m1860answer = answerCount;
            calcScore();
        }

        @Override
        protected final void calcScore() {
            // Answer 2 gives 9, answer 3 gives 11, and answers 4 through 6 give this table's
            // highest value, 23.
            switch (_m1860answer) {
                case 2:
                    _score = 9;
                    break;
                case 3:
                    _score = 11;
                    break;
                case 4:
                case 5:
                case 6:
                    _score = 23;
                    break;
            }
        }
    }
}
