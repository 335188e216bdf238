package com.zenlano.pc.business;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.patientmeds.MonographRecord;

import java.util.List;

public class DrugInteraction {
    
    public final int Code;
    /**
     * Both builders stay null until buildDrugInteractionMonograph runs.
     */
    private StringBuilder _monographSummary = null;
    private StringBuilder _monograph = null;
    /**
     * Stays -1 until an 'L' record with a colon is parsed.
     */
    private int _severity = -1;
    private static final String NEWLINE = "\n";
    private static final String DIV_SECTION_HEADING = "<div class='sectionHeading'>";
    private static final String DIV_BODY_TEXT = "<div class='bodyText'>";
    private static final String DIV_CLOSE = "</div>";
    private static final int MAGIC = 32000;    // any 2 interacting codes sum to this number
    
    public DrugInteraction(int code) {
        Code = code;
    }
    
    /**
     * Example: codes 12000 and 20000 interact; 12000 and 12000 do not.
     */
    boolean interactsWith(DrugInteraction interactingDrug) {
        return (this.Code + interactingDrug.Code) == MAGIC;
    }
    
    public String monographSummary() {
        return _monographSummary.toString();
    }

    public String monograph() {
        return _monograph.toString();
    }
    
    public int severity() {
    	return _severity;
    }
    
    /**
     * Each build starts fresh builders, but _severity keeps a previous build's value unless a new
     * 'L' record sets it.
     */
    public void buildDrugInteractionMonograph(List<MonographRecord> monograph) {
        _monograph = new StringBuilder();
        _monographSummary = new StringBuilder();
        
        /* Assemble the drug interaction monograph record */
        Character previousRecordType ='\0';
        // Starting from '\0' makes the first record always count as a new record type.
        Character currentRecordType = '\0';
        for (MonographRecord monographRecord : monograph) {
            currentRecordType = monographRecord.getRecordType();
            formatDrugInteractionMonograph(monographRecord,!(currentRecordType.equals(previousRecordType)));
            previousRecordType = currentRecordType;
        }
        
        generateDisclaimerInfo();
    }
  
    /**
     * Escapes the record text for HTML, then routes by record type; 'B' adds a break whatever its
     * text, and unlisted types are dropped.
     */
    private void formatDrugInteractionMonograph(MonographRecord monographRecord, boolean newRecordType) {
    	String htmlPlainText = Utilities.htmlSafe(monographRecord.getRecordText());
    	
    	Character recordType = monographRecord.getRecordType();
        switch (recordType) {
        	case 'T':
        	    generateMonographTitle(htmlPlainText,newRecordType);
        	    break;
        	case 'A':
            case 'D':
            case 'E':
            case 'M':
            case 'P':
    		    generateOtherRecordTypeText(htmlPlainText,newRecordType);
    		    break;
    	    case 'L':
    	        generateSeverityLevel(htmlPlainText,newRecordType);
    	        break;
    	    case 'B':
    	        generateBlankLine();
    	        break;
    		default:
    			break;
        }   
    }

    /**
     * A new run is split on colons: no colon gives a plain body line with two breaks, one colon
     * gives a sectionHeading div plus an open bodyText div, more colons give a heading followed by
     * the joined remaining parts. split drops trailing empty strings, so "Warnings:" counts as one
     * token. Continuation records are appended raw to the still-open div.
     */
    private void generateMonographTitle(String htmlPlainText,boolean newRecordType) {
        if (newRecordType) {          
            String[] token = htmlPlainText.split(":"); 
            int tokenLength = token.length;
            if (tokenLength == 1) {
                /* Format Monograph Title */
                _monograph.append(DIV_BODY_TEXT);
                _monograph.append(htmlPlainText);
                _monograph.append("<BR>");     
                _monograph.append("<BR>");
                _monograph.append(DIV_CLOSE);
                /* Save Monograph summary */
                _monographSummary.append(htmlPlainText);
                _monographSummary.append(NEWLINE);
            } else if (tokenLength <= 2) {
                /* Format Monograph Title as section heading */
                _monograph.append(DIV_SECTION_HEADING);
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                if (tokenLength > 1){
                	/* Format Monograph details */
                    _monograph.append(DIV_BODY_TEXT);
                    _monograph.append(token[1]); 
                }
                /* Save Monograph summary */	
                _monographSummary.append(token[0]);
                _monographSummary.append(NEWLINE);
                if (tokenLength > 1){
                    // add body
                    _monographSummary.append(token[1]);
                    _monographSummary.append(NEWLINE);
                }
            } else { 
                /* Format title */
                _monograph.append(DIV_BODY_TEXT);
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                _monograph.append(DIV_BODY_TEXT);            
                /* Save Monograph summary */
                _monographSummary.append(token[0]);
                _monographSummary.append(NEWLINE);
                appendBodyText(token,tokenLength);
            }
        } else {
            // if title spans across more than 1 record
            _monograph.append(htmlPlainText);
            _monographSummary.append(htmlPlainText);
            _monographSummary.append(NEWLINE);
        }
    }

    /**
     * Same colon split as the title; the first character after the colon becomes the severity via
     * Character.getNumericValue, e.g. "Level: 2" trims " 2" to "2" and gives 2, while a letter
     * like 'a' gives 10. With no colon the severity is left unchanged.
     */
    private void generateSeverityLevel(String htmlPlainText,boolean newRecordType) {
        if (newRecordType) {          
            String[] token = htmlPlainText.split(":"); 
            int tokenLength = token.length;
            if (tokenLength == 1) {
                _monograph.append(htmlPlainText);
                /* Save Monograph summary */
                _monographSummary.append(htmlPlainText);
            } else if (tokenLength <= 2) {
            	_severity = Character.getNumericValue((token[1].trim()).charAt(0));
                /* Format severity heading */
                _monograph.append("<div class='infoRedStrong'>");
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                if (tokenLength > 1){
                	/* Format severity details */
                    _monograph.append("<div class='infoRedItalic'>");
                    _monograph.append(token[1]); 
                }
                /* Save Monograph summary */	
                _monographSummary.append(token[0]);
                _monographSummary.append(NEWLINE);
                if (tokenLength > 1){
                    // add body
                    _monographSummary.append(token[1]);
                    _monographSummary.append(NEWLINE);
                }
            } else { 
            	_severity = Character.getNumericValue((token[1].trim()).charAt(0));
                /* Format severity heading */
                _monograph.append("<div class='infoRedStrong'>");
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                _monograph.append("<div class='infoRedItalic'>");    
                /* Save Monograph summary */
                _monographSummary.append(token[0]);
                _monographSummary.append(NEWLINE);
                appendBodyText(token,tokenLength);
            }
        } else {
            _monograph.append(htmlPlainText);
            _monographSummary.append(htmlPlainText);
            _monographSummary.append(NEWLINE);
        }
    }

    /**
     * Joins the tokens after the first, adding a space after any part that does not end in a
     * period; the colons themselves are not restored. E.g. ["A","b","c."] appends "b c.".
     */
    private void appendBodyText(String[] token, int tokenLength) {
        for (int i = 1 ;i < tokenLength; i++){
            char lastCharacter = token[i].charAt(token[i].length()-1);
            if (lastCharacter != '.'){
                _monograph.append(token[i]); 
                _monograph.append(" ");
                _monographSummary.append(token[i]); 
                _monographSummary.append(" ");
            } else {
                _monograph.append(token[i]); 
                _monographSummary.append(token[i]);
            }
        }
    }
    
    /**
     * Same colon split as the title but writes nothing to the summary, so these types appear only
     * in the HTML; a trailing space is added when text does not end in a period so continuation
     * records read as one sentence.
     */
    private void generateOtherRecordTypeText(String htmlPlainText, boolean newRecordType) {
    	
    	if (newRecordType) {
    		String[] token = htmlPlainText.split(":"); 
    		int tokenLength = token.length;  
            if (tokenLength == 1){
                _monograph.append(htmlPlainText);
            } else if (tokenLength <= 2) {
                _monograph.append("<div class='sectionHeading'>");
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                char lastCharacter = token[1].charAt(token[1].length()-1);
                if (lastCharacter != '.'){
                    _monograph.append(DIV_BODY_TEXT);
                    _monograph.append(token[1]); 
                    _monograph.append(" "); 
                } else {
                    _monograph.append(DIV_BODY_TEXT);
                    _monograph.append(token[1]);
                }
            } else {
            	_monograph.append(DIV_SECTION_HEADING);
                _monograph.append(token[0]);
                _monograph.append(DIV_CLOSE);
                _monograph.append(DIV_BODY_TEXT);           
                generateOtherRecordTypeBodyText(token);
            }
    	} else {
    		char lastCharacter = htmlPlainText.charAt(htmlPlainText.length()-1);
			if (lastCharacter != '.'){
				_monograph.append(htmlPlainText); 
				_monograph.append(" ");
			} else {
			    _monograph.append(htmlPlainText);
			}
    	}
    }

    /**
     * Same joining as appendBodyText, but for the HTML only.
     */
    private void generateOtherRecordTypeBodyText(String[] token) {
        for (int i = 1 ;i < token.length; i++){
            char lastCharacter = token[i].charAt(token[i].length()-1);
            if (lastCharacter != '.'){
                _monograph.append(token[i]); 
                _monograph.append(" ");
            } else {
                _monograph.append(token[i]);
            }
        }
    }
    
    /**
     * Closes the div a formatter left open, then adds a line break.
     */
    private void generateBlankLine() {
    	_monograph.append("</div>");
        _monograph.append("<BR>");
    }
    
    /**
     * Appended after all records; the two resource strings are HTML-escaped like the record text.
     */
    private void generateDisclaimerInfo() {
    	_monograph.append("<BR>");
        _monograph.append("<BR>");
        _monograph.append("<div class='sectionHeading'>");
        _monograph.append("DISCLAIMER:");
        _monograph.append("<BR>");
        _monograph.append("</div>");
        _monograph.append("<div class='boldItalicText'>");
        _monograph.append(Utilities.htmlSafe(ResourceString.fdb_disclaimer.toString()));
        _monograph.append("</div>");
        _monograph.append("<div class='copyRight'>");
        _monograph.append("<BR>");
        _monograph.append("<BR>");
        _monograph.append(Utilities.htmlSafe(ResourceString.fdb_copyright.toString()));
        _monograph.append("</div>");

    }
}
