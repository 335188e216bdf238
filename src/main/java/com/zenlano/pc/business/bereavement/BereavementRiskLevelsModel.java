/*
 * Maps a bereavement risk score to a level description, using the risk levels loaded once from the
 * data source in the constructor.
 */
package com.zenlano.pc.business.bereavement;

import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskLevels;

import java.util.List;

public class BereavementRiskLevelsModel {
    private List<BereavementRiskLevels> mBereavementRiskLevels;

    public BereavementRiskLevelsModel(BereavementRiskAssessmentDataSource dataSource) {
        mBereavementRiskLevels = dataSource.getBereavementRiskLevels(true);
    }

    /**
     * Starts at the first level and moves up while the score reaches each next level's qualify
     * score, stopping at the first level it falls short of. This relies on the levels being in
     * ascending qualify-score order. Example: levels Low(0), Medium(5) and High(10) with score 7
     * give Medium. An empty or null list gives an empty string.
     */
    public String getRiskLevelByScore(int score) {
        if (Utilities.isNullOrEmpty(mBereavementRiskLevels)) {
            return "";
        }

        String riskLevel = mBereavementRiskLevels.get(0).getBrlDescription();
        if (mBereavementRiskLevels.size() > 1) {
            for (int i = 1; i < mBereavementRiskLevels.size(); ++i) {
                if (score < mBereavementRiskLevels.get(i).getBrlQualifyScore()) break;
                riskLevel = mBereavementRiskLevels.get(i).getBrlDescription();
            }
        }
        return riskLevel;
    }
}
