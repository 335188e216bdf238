/*
 * Computes and shows Body Mass Index from the latest stored height and weight readings rather than
 * from user input. The constructor builds a plain VitalSignsBaseHelper for this vital sign and
 * loads history. onCreated fetches height and weight readings through that helper, converts them
 * to metric, asks calculateBMI for the result, and writes the whole-number value to the view and
 * to the helper's _value. Missing or zero readings show an error and close the view.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VitalSignBodyMassIndexPresenter extends VitalSignBasePresenter
{
    public static final int
            LABEL_VALUE = 2,
            LABEL_VITAL_SIGN = 1;

    public VitalSignBodyMassIndexPresenter(PCState pcState, VitalSignTypes vitalSignType) throws Exception {
        super(pcState, vitalSignType);

        _helper = new VitalSignsBaseHelper(_db, _pcstate, _vitalSignType.getVitalSignCode());
        doLoadHistory();
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);

        List<VitalSignReadings> height = _helper.getByVitalSignCode(VitalSigns.HEIGHT.TypeCode);
        List<VitalSignReadings> weight = _helper.getByVitalSignCode(VitalSigns.WEIGHT.TypeCode);

        // Pull the last reading and use that to calculate BMI
        if (height.size() > 0 && weight.size() > 0) {
            // The last element of each list is the reading the calculation uses.
            VitalSignReadings heightVS = height.get(height.size() - 1);      // height value is inches
            VitalSignReadings weightVS = weight.get(weight.size() - 1);      // weight value is lbs or kg, stored in xml as uom attr

            Number hval = 0.0, wval = 0.0;
            String uom = "LB";

            // Any parse or XML failure leaves the defaults above. A failed number stays 0.0 and is
            // caught by the zero check below, and uom stays "LB" if the failure happens before it
            // is read.
            try {
                hval = Double.parseDouble(_helper.getReadingValue(heightVS));
                wval = Double.parseDouble(_helper.getReadingValue(weightVS));
                uom = VitalSignsBaseHelper.getXmlValue(weightVS, "uom");
            } catch (NumberFormatException | ParserConfigurationException | IOException | SAXException e) {
                // Ignore; default values have been set above
            }

            if (wval.doubleValue() == 0 || hval.doubleValue() == 0) {
                _view.showMessageBox("An error occurred calculating Body Mass Index. " +
                        "Please make sure you have non-zero reading values for Height and Weight",
						IBaseView.IconType.ERROR);
                _view.close();
                return;
            }

            // Weight is converted to kilograms only when uom is "LB" (case ignored), e.g. 154 LB *
            // .45359237 is about 69.85 kg; any other unit is used unchanged. Height is always
            // treated as inches, e.g. 70 in * .0254 = 1.778 m.
            Number weightKg = uom.equalsIgnoreCase("LB") ? wval.doubleValue() * .45359237 : wval;
            Number heightM = hval.doubleValue() * .0254;
            Double bmi = _helper.calculateBMI(heightM.doubleValue(), weightKg.doubleValue());

            _view.setText(LABEL_VITAL_SIGN, _vitalSignType.getDisplayName());

            // intValue drops the fraction, so a BMI of 22.9 is shown and stored as 22.
            _view.setText(LABEL_VALUE, String.format("%d", bmi.intValue()));

            _helper._value = bmi.intValue();
        } else {
            _view.showMessageBox("You must enter Height and Weight readings before calculating Body Mass Index",
					IBaseView.IconType.ERROR);
            _view.close();
        }
    }

    @Override
    protected String getHistoryHeader() {
        return "";
    }

    /**
     * Nothing is loaded into the form for editing, and validateData always passes, since the value
     * comes only from the calculation in onCreated.
     */
    @Override
    protected void onEditReading(VitalSignReadings edittedReading) throws Exception {

    }

    @Override
    protected boolean validateData() {
        return true;
    }
}
