package com.zenlano.android.pc2_ui.viewmodels.vitalsigns

import com.zenlano.pc.interfaces.lw.VitalSignReadings

/** A row action of the vital-sign list: the reading, the VitalSignActions ordinal and the row position. */
data class VitalSignReadingsAction(val vitalSignReadings: VitalSignReadings?, val action: Int, val position: Int)
