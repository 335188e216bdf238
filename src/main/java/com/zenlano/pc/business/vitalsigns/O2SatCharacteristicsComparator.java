package com.zenlano.pc.business.vitalsigns;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.lw.O2SatCharacteristics;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class O2SatCharacteristicsComparator implements Comparator<O2SatCharacteristics>{

	@Override
	public int compare(O2SatCharacteristics charOne, O2SatCharacteristics charTwo) {
		if(charOne == null || charTwo == null) {
			// A null sorts before a non-null item.
			return charOne == charTwo ? 0 : (charOne != null ? 1 : -1); //Sending null to the top of the list.
		}
		
		String descOne = charOne.getDescription();
		String descTwo = charTwo.getDescription();
		
		if(Utilities.isNullOrEmpty(descOne) || Utilities.isNullOrEmpty(descTwo)) {
			return Utilities.isNullOrEmpty(descOne) ? (Utilities.isNullOrEmpty(descTwo) ? 0 : -1) : 1; //Sending empty descriptions to the top of the list.
		} else {
			return FormatNumbersInString(descOne).compareTo(FormatNumbersInString(descTwo));
		}
	}
	
	// Zero-pads every number in the string so that numbers compare by value in a plain string comparison.
	private static String FormatNumbersInString(String stringVal) {
		// Splits the text into numbers, runs of characters that are neither digits nor dots, and
		// dots not followed by a digit.
		Pattern numbers = Pattern.compile("\\d*\\.?\\d+|[^0-9.]+|\\.+(?!\\d)");
		Pattern decimalNumber = Pattern.compile("^\\d*\\.?\\d+");
		Matcher m = numbers.matcher(stringVal);
		StringBuilder strBuilder = new StringBuilder("");
		
		while(m.find()) {
			String sectionValue = m.group();
			if(decimalNumber.matcher(sectionValue).matches()) {
				// Pads to 21 characters with 10 decimals, so "9" becomes "0000000009.0000000000"
				// and sorts before "0000000010.0000000000" from "10".
				sectionValue = String.format("%021.10f", java.lang.Double.parseDouble(sectionValue));
			}
			strBuilder.append(sectionValue);
		}
		
		return strBuilder.toString();
	}

}
