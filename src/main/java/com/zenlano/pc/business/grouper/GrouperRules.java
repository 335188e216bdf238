/*
 * Holds a set of rule classes, each an inner class extending AbstractRule that stores patient
 * inputs at construction and decides in IsTriggered whether it applies. Each constructor hands its
 * rule number and four fixed integer constants to the AbstractRule constructor. It then stores a
 * diagnosis array, a single primary diagnosis, or integer answers such as m1810 or
 * m1030_THH_ENT_NUTRITION. IsTriggered reads only those stored fields, combining
 * hasDiagnosticGroup lookups with comparisons on the answers. Because the rule classes are
 * non-static inner classes, each must be created through a GrouperRules instance, as in rules.new
 * Rule1(diagnosis, 1).
 */
package com.zenlano.pc.business.grouper;

public class GrouperRules {
	
	public class Rule1 extends AbstractRule
	{
		/**
		 * Stored by reference, not copied, so changes the caller makes to the array before
		 * IsTriggered runs change its result.
		 */
		int[] _diagnosis;
		
		public Rule1(int[] diagnosis, int rule)
		{
			// Passes the rule number and four fixed constants to AbstractRule; Rule1 uses all
			// zeros, as do Rule10, Rule17, Rule21, Rule22, Rule27 and Rule45.
			super(rule, 0, 0, 0, 0);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.BlindnessandLowVision);
		}		
	}
	
	public class Rule2 extends AbstractRule
	{
		int[] _diagnosis;
		public Rule2(int[] diagnosis, int rule) {
			super(rule, 0, 2, 0, 0);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.BloodDisorders);
		}		
		
	}
	
	public class Rule3 extends AbstractRule
	{
		int[] _diagnosis;
		public Rule3(int[] diagnosis, int rule) {
			super(rule, 0, 4, 0, 4);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.CancerandSelectedBenignNeoplasms);
		}		
	}
	
	public class Rule4 extends AbstractRule
	{
		/**
		 * Unlike Rule5, which searches the whole diagnosis array for Diabetes, this rule tests
		 * only the single primary diagnosis through the int overload of hasDiagnosticGroup.
		 */
		int _primaryDiagnosis;
		public Rule4(int primaryDiagnosis, int rule) {
			super(rule, 0, 3, 0, 3);
			_primaryDiagnosis = primaryDiagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_primaryDiagnosis, DiagnosticGroup.Diabetes);
		}		
	}
	
	public class Rule5 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule5(int[] diagnosis, int rule) {
			super(rule, 1, 0, 0, 0);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Diabetes);
		}		
	}	
	
	public class Rule6 extends AbstractRule
	{
		int[] _diagnosis;
		public Rule6(int[] diagnosis, int rule) {
			super(rule, 2, 14, 0, 10);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			// Both lookups must succeed; the && skips the stroke lookup when Dysphagia is absent.
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Dysphagia) && 
					hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro3Stroke);
		}		
	}
	
	public class Rule7 extends AbstractRule
	{
		int[] _diagnosis;
		/**
		 * Only the value 1 counts; any other value, including 0, keeps the rule off regardless of
		 * diagnosis.
		 */
		int _m1030_THH_ENT_NUTRITION;
		
		public Rule7(int[] diagnosis, int rule, int m1030_THH_ENT_NUTRITION) {
			super(rule, 0, 5, 0, 5);
			_diagnosis                 = diagnosis;
			_m1030_THH_ENT_NUTRITION   = m1030_THH_ENT_NUTRITION;
		}

		@Override
		public boolean IsTriggered() {
			return _m1030_THH_ENT_NUTRITION == 1 && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Dysphagia);
		}		
	}
	
	public class Rule8 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule8(int[] diagnosis, int rule) {
			super(rule, 0, 1, 0, 2);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.GastrointestinalDisorders);
		}		
	}
	
	public class Rule9 extends AbstractRule
	{
		int[] _diagnosis;
		
		int _m1630;
		
		public Rule9(int[] diagnosis, int rule, int m1630) {
			super(rule, 0, 5, 0, 0);
			_diagnosis = diagnosis;
			_m1630     = m1630;
		}

		@Override
		public boolean IsTriggered() {
			// Accepts m1630 values 1 or 2 only, the same test Rule44 applies without a diagnosis
			// check; for example m1630 = 3 never triggers here.
			return (_m1630 == 1 || _m1630 == 2) && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.GastrointestinalDisorders);
		}		
	}
	
	public class Rule10 extends AbstractRule
	{
		int[] _diagnosis;
		public Rule10(int[] diagnosis, int rule) {
			super(rule, 0, 0, 0, 0);
			_diagnosis = diagnosis;
		}

		/**
		 * Triggered by a gastrointestinal disorder together with any neurological group.
		 */
		@Override
		public boolean IsTriggered() {
			
			// The outer check gates the loop: without a gastrointestinal group the array is not
			// scanned and the result is false.
			if(hasDiagnosticGroup(_diagnosis, DiagnosticGroup.GastrointestinalDisorders))
			{
				// Scans every entry, comparing its raw int directly with each neuro group's value
				// field, and returns true at the first match; the loop needs _diagnosis to be
				// non-null by this point.
				for(int i = 0; i < _diagnosis.length; i++)
				{
					if(_diagnosis[i] == DiagnosticGroup.Neuro1BrainDisordersandParalysis.value ||
							_diagnosis[i] == DiagnosticGroup.Neuro2PeripheralNeurologicalDisorders.value ||
							_diagnosis[i] == DiagnosticGroup.Neuro3Stroke.value ||
							_diagnosis[i] == DiagnosticGroup.Neuro4MultipleSclerosis.value )
						return true;
				}
				// Reached when no entry matches a neuro group, including when the array is empty.
				return false;
			}
			return false;
		}		
	}
	
	public class Rule11 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule11(int[] diagnosis, int rule) {
			super(rule, 2, 3, 0, 3);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			// Either group suffices; with HeartDisease present, the Hypertension lookup is
			// skipped.
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.HeartDisease) || 
			       hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Hypertension);
		}		
	}
	
	public class Rule12 extends AbstractRule
	{
		/**
		 * Only the primary diagnosis is tested, so a brain disorder present only in a secondary
		 * list does not reach this rule.
		 */
		int _primaryDiagnosis;
		public Rule12(int primaryDiagnosis, int rule) {
			super(rule, 2, 7, 4, 7);
			_primaryDiagnosis = primaryDiagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_primaryDiagnosis, DiagnosticGroup.Neuro1BrainDisordersandParalysis);
		}		
	}
	
	public class Rule13 extends AbstractRule
	{
		int[] _diagnosis;
		int _m1840;
		
		public Rule13(int[] diagnosis, int rule, int m1840) {
			super(rule, 0, 2, 0, 0);
			_diagnosis               = diagnosis;
			_m1840                   = m1840;
		}

		@Override
		public boolean IsTriggered() {
			// m1840 must be at least 2, the same threshold Rule48 applies on its own; e.g. m1840 =
			// 1 with a brain-disorder diagnosis still returns false.
			return _m1840 >= 2 && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro1BrainDisordersandParalysis);
		}		
	}
	
	public class Rule14 extends AbstractRule
	{
		int[] _diagnosis;
		
		int _m1810; 
		int _m1820;
		
		public Rule14(int[] diagnosis, int rule, 
					  int m1810, int m1820) {
			super(rule, 3, 4, 1, 3);
			_diagnosis               = diagnosis;
			_m1810                   = m1810;
			_m1820                   = m1820;
		}

		@Override
		public boolean IsTriggered() {
			// Gate shared with Rule16 and Rule46: either answer in 1 to 3 opens it, e.g. m1810 = 0
			// and m1820 = 2 passes, while both at 0 or both at 4 return false without any
			// diagnosis lookup.
			if(_m1810 == 1 || _m1810 == 2 || _m1810 == 3 ||
			   _m1820 == 1 || _m1820 == 2 || _m1820 == 3)
			{
				// Either the brain or the peripheral neurological group completes the trigger.
				return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro1BrainDisordersandParalysis) ||
					   hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro2PeripheralNeurologicalDisorders);
			}
			return false;
		}		
	}
	
	public class Rule15 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule15(int[] diagnosis, int rule) {
			super(rule, 3, 6, 2, 0);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro3Stroke);
		}		
	}
	
	public class Rule16 extends AbstractRule
	{
		int[] _diagnosis;
		
		int _m1810; 
		int _m1820;
		
		public Rule16(int[] diagnosis, int rule, 
					  int m1810, int m1820) {
			super(rule, 0, 4, 0, 4);
			_diagnosis               = diagnosis;
			_m1810                   = m1810;
			_m1820                   = m1820;
		}

		@Override
		public boolean IsTriggered() {
			// Same 1-to-3 gate as Rule14, followed by a stroke lookup instead of the two neuro
			// lookups.
			if(_m1810 == 1 || _m1810 == 2 || _m1810 == 3 ||
			   _m1820 == 1 || _m1820 == 2 || _m1820 == 3)
			{
				return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro3Stroke);
			}
			return false;
		}		
	}
	
	public class Rule17 extends AbstractRule
	{
		int[] _diagnosis;		
		int _m1860;
		
		public Rule17(int[] diagnosis, int rule,
					  int m1860) {
			super(rule, 0, 0, 0, 0);
			_diagnosis               = diagnosis;
			_m1860                   = m1860;
		}

		@Override
		public boolean IsTriggered() {
			// Needs m1860 of 4 or more, the range Rule51 tests alone; values 1 to 3, which Rule50
			// tests, do not trigger here.
			return _m1860 >= 4 && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro3Stroke);
		}		
	}
	
	public class Rule18 extends AbstractRule
	{
		int[] _diagnosis;

		int _m1830; 
		int _m1840; 
		int _m1850; 
		int _m1860;
		
		public Rule18(int[] diagnosis, int rule, 
					  int m1830, int m1840, int m1850, int m1860) {
			super(rule, 2, 6, 3, 8);
			_diagnosis               = diagnosis;
			_m1830                   = m1830;
			_m1840                   = m1840;
			_m1850                   = m1850;
			_m1860                   = m1860;
		}

		@Override
		public boolean IsTriggered() {
			// The diagnosis lookup runs first; any one answer over its threshold then suffices,
			// and m1860 uses 4 where the other three use 2, so m1830 = 1, m1840 = 1, m1850 = 1,
			// m1860 = 3 fails while m1860 = 4 passes.
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Neuro4MultipleSclerosis) &&
			       (_m1830 >= 2 || _m1840 >= 2 || _m1850 >= 2 || _m1860 >= 4);
		}		
	}
	
	public class Rule19 extends AbstractRule
	{
		int[] _diagnosis;		
		int _m1324;
		
		public Rule19(int[] diagnosis, int rule,
					  int m1324) {
			super(rule, 7, 2, 7, 0);
			_diagnosis               = diagnosis;
			_m1324                   = m1324;
		}

		@Override
		public boolean IsTriggered() {
			// m1324 must lie in 1 to 4 inclusive; 0 or 5 fails before the leg-disorder lookup
			// runs.
			return (_m1324 >= 1 && _m1324 <= 4) && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Ortho1LegDisorders);
		}		
	}
	
	public class Rule20 extends AbstractRule
	{
		int[] _diagnosis;		
		/**
		 * Only the value 1 counts as set, for this flag and the next.
		 */
		int _m1030_THH_IV_INFUSTION;
		int _m1030_THH_PAR_NUTRITION;

		
		public Rule20(int[] diagnosis, int rule,
					  int m1030_THH_IV_INFUSTION, int m1030_THH_PAR_NUTRITION) {
			super(rule, 1, 2, 3, 0);
			_diagnosis                   = diagnosis;
			_m1030_THH_IV_INFUSTION      = m1030_THH_IV_INFUSTION;
			_m1030_THH_PAR_NUTRITION     = m1030_THH_PAR_NUTRITION;
		}

		@Override
		public boolean IsTriggered() {
			// Either flag at 1 opens the check, the same condition Rule27 uses and Rule31 tests
			// without any diagnosis.
			if(_m1030_THH_IV_INFUSTION == 1 || _m1030_THH_PAR_NUTRITION == 1)
			{
				// Either orthopedic group completes the trigger.
				return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Ortho1LegDisorders) ||
					   hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Ortho2OtherOrthopedicDisorders);
			}
			return false;
		}		
	}
	
	public class Rule21 extends AbstractRule
	{
		int[] _diagnosis;
		
		public Rule21(int[] diagnosis, int rule) {
			super(rule, 0, 0, 0, 0);
			_diagnosis               = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Psych1AffectiveandOtherPsychosesDepression);
		}		
	}
	
	public class Rule22 extends AbstractRule
	{
		int[] _diagnosis;
		
		public Rule22(int[] diagnosis, int rule) {
			super(rule, 0, 0, 0, 0);
			_diagnosis               = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Psych2DegenerativeandOtherOrganicPsychiatricDisorders);
		}		
	}	
	
	public class Rule23 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule23(int[] diagnosis, int rule) {
			super(rule, 0, 0, 0, 1);
			_diagnosis               = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.PulmonaryDisorders);
		}		
	}	
	
	public class Rule24 extends AbstractRule
	{
		int[] _diagnosis;
		int _m1860;
		
		public Rule24(int[] diagnosis, int rule, int m1860) {
			super(rule, 0, 1, 0, 0);
			_diagnosis               = diagnosis;
			_m1860                   = m1860;
		}

		@Override
		public boolean IsTriggered() {
			// Any m1860 of 1 or more qualifies here, a lower threshold than Rule17 and Rule51 use.
			return _m1860 >= 1  && hasDiagnosticGroup(_diagnosis, DiagnosticGroup.PulmonaryDisorders);
		}		
	}	
	
	public class Rule25 extends AbstractRule
	{
		/**
		 * Primary-diagnosis counterpart of Rule26, which searches the full array for the same skin
		 * group.
		 */
		int _primaryDiagnosis;
		public Rule25(int primaryDiagnosis, int rule) {
			super(rule, 2, 15, 6, 15);
			_primaryDiagnosis = primaryDiagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_primaryDiagnosis, DiagnosticGroup.Skin1TraumaticWoundsBurnsandPostOperativeComplications);
		}		
	}
	
	public class Rule26 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule26(int[] diagnosis, int rule) {
			super(rule, 5, 11, 7, 11);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Skin1TraumaticWoundsBurnsandPostOperativeComplications);
		}		
	}
	
	public class Rule27 extends AbstractRule
	{
		int[] _diagnosis;
		int _m1030_THH_IV_INFUSTION; 
		int _m1030_THH_PAR_NUTRITION;
		
		public Rule27(int[] diagnosis, int rule,
					  int m1030_THH_IV_INFUSTION, int m1030_THH_PAR_NUTRITION) {
			super(rule, 0, 0, 0, 0);
			_diagnosis = diagnosis;
			_m1030_THH_IV_INFUSTION = m1030_THH_IV_INFUSTION;
			_m1030_THH_PAR_NUTRITION = m1030_THH_PAR_NUTRITION;				
		}

		@Override
		public boolean IsTriggered() {
			// Same IV or parenteral flag gate as Rule20, followed by either skin group instead of
			// the orthopedic ones.
			if(_m1030_THH_IV_INFUSTION == 1 || _m1030_THH_PAR_NUTRITION == 1)
			{
				return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Skin1TraumaticWoundsBurnsandPostOperativeComplications) ||
				   hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Skin2UlcersandOtherSkinConditions);
			}
			return false;
		}		
	}
	
	public class Rule28 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule28(int[] diagnosis, int rule) {
			super(rule, 2, 15, 8, 15);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.Skin2UlcersandOtherSkinConditions);
		}		
	}
	
	public class Rule29 extends AbstractRule
	{
		int[] _diagnosis;
		
		public Rule29(int[] diagnosis, int rule) {
			super(rule, 1, 10, 0, 10);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.TracheostomyCare);
		}		
	}	
	
	public class Rule30 extends AbstractRule
	{
		int[] _diagnosis;

		public Rule30(int[] diagnosis, int rule) {
			super(rule, 0, 17, 0, 9);
			_diagnosis = diagnosis;
		}

		@Override
		public boolean IsTriggered() {
			return hasDiagnosticGroup(_diagnosis, DiagnosticGroup.UrostomyCystostomyCare);
		}		
	}
	
	
	public class Rule31 extends AbstractRule
	{
		/**
		 * Rule31 takes no diagnosis; its trigger depends on the two flags alone.
		 */
		int _m1030_THH_IV_INFUSTION;
		int _m1030_THH_PAR_NUTRITION;

		public Rule31(int rule,
					  int m1030_THH_IV_INFUSTION, int m1030_THH_PAR_NUTRITION) {
			super(rule, 0, 10, 1, 10);
			_m1030_THH_IV_INFUSTION  = m1030_THH_IV_INFUSTION;
			_m1030_THH_PAR_NUTRITION = m1030_THH_PAR_NUTRITION;				
		}

		@Override
		public boolean IsTriggered() {
			return (_m1030_THH_IV_INFUSTION == 1 || _m1030_THH_PAR_NUTRITION == 1);
		}		
	}	
	
	public class Rule32 extends AbstractRule
	{
		int _m1030_THH_ENT_NUTRITION;

		public Rule32(int rule,
				      int m1030_THH_ENT_NUTRITION) {
			super(rule, 0, 12, 0, 6);
			_m1030_THH_ENT_NUTRITION = m1030_THH_ENT_NUTRITION;				
		}

		@Override
		public boolean IsTriggered() {
			// Same ENT_NUTRITION == 1 test as Rule7, without the Dysphagia requirement.
			return (_m1030_THH_ENT_NUTRITION == 1);
		}		
	}
	
	public class Rule33 extends AbstractRule
	{
		int _m1200;
		public Rule33(int rule, int m1200)
		{
			super(rule, 1, 0, 0, 0);
			_m1200 = m1200;
		}

		@Override
		public boolean IsTriggered() {
			// Any positive m1200 triggers; 0 and negatives do not.
			return _m1200 >= 1;
		}
		
	}
	
	public class Rule34 extends AbstractRule
	{
		int _m1242;
		public Rule34(int rule, int m1242) {
			super(rule, 3, 0, 2, 1);
			_m1242 = m1242;
		}

		@Override
		public boolean IsTriggered() {
			// Only 3 or 4 match; e.g. m1242 = 2 or 5 returns false.
			return _m1242 == 3 || _m1242 == 4;
		}
		
	}	
	
	public class Rule35 extends AbstractRule
	{
		int _m1311;
		public Rule35(int rule, int m1311) {
			super(rule, 2, 4, 2, 4);
			_m1311 = m1311;
		}

		@Override
		public boolean IsTriggered() {
			// Inclusive threshold: m1311 = 2 triggers, 1 does not.
			return _m1311 >= 2;
		}
		
	}	
	
	public class Rule36 extends AbstractRule
	{
		int _m1324;
		public Rule36(int rule, int m1324) {
			super(rule, 4, 17, 6, 16);
			_m1324 = m1324;
		}

		@Override
		public boolean IsTriggered() {
			// Rule36 and Rule37 split m1324 into disjoint pairs, 1 and 2 here and 3 and 4 there,
			// so at most one of them fires for a given value and 0 fires neither.
			return  (_m1324 == 1 || _m1324 == 2);
		}
		
	}
	
	public class Rule37 extends AbstractRule
	{
		int _m1324;
		public Rule37(int rule, int m1324) {
			super(rule, 6, 27, 8, 23);
			_m1324 = m1324;
		}

		@Override
		public boolean IsTriggered() {
			return  (_m1324 == 3 || _m1324 == 4);
		}
		
	}	
	
	public class Rule38 extends AbstractRule
	{
		int _m1334;
		public Rule38(int rule, int m1334) {
			super(rule, 3, 12, 5, 12);
			_m1334 = m1334;
		}

		@Override
		public boolean IsTriggered() {
			// Rule38 and Rule39 match m1334 = 2 and 3 exactly; any other value, such as 1 or 4,
			// triggers neither.
			return  _m1334 == 2;
		}
		
	}
	
	public class Rule39 extends AbstractRule
	{
		int _m1334;
		public Rule39(int rule, int m1334) {
			super(rule, 5, 15, 7, 15);
			_m1334 = m1334;
		}

		@Override
		public boolean IsTriggered() {
			return  _m1334 == 3;
		}
		
	}
	
	public class Rule40 extends AbstractRule
	{
		int _m1342;
		public Rule40(int rule, int m1342) {
			super(rule, 2, 6, 5, 12);
			_m1342 = m1342;
		}

		@Override
		public boolean IsTriggered() {
			// Rule40 and Rule41 likewise split m1342, matching 2 here and 3 there.
			return  _m1342 == 2;
		}
		
	}
	
	public class Rule41 extends AbstractRule
	{
		int _m1342;
		public Rule41(int rule, int m1342) {
			super(rule, 0, 5, 4, 8);
			_m1342 = m1342;
		}

		@Override
		public boolean IsTriggered() {
			return  _m1342 == 3;
		}
		
	}

	public class Rule42 extends AbstractRule
	{
		int _m1400;
		public Rule42(int rule, int m1400) {
			super(rule, 1, 1, 0, 0);
			_m1400 = m1400;
		}

		@Override
		public boolean IsTriggered() {
			// Matches 2, 3 or 4; 0 and 1 do not trigger.
			return  _m1400 == 2 || _m1400 == 3 || _m1400 == 4;
		}
		
	}
	
	public class Rule43 extends AbstractRule
	{
		int _m1620;
		public Rule43(int rule, int m1620) {
			super(rule, 0, 3, 0, 3);
			_m1620 = m1620;
		}

		@Override
		public boolean IsTriggered() {
			// Inclusive range 2 to 5; m1620 = 1 or 6 returns false.
			return _m1620 >= 2 && _m1620 <= 5;
		}
		
	}	
	
	public class Rule44 extends AbstractRule
	{
		int _m1630;
		public Rule44(int rule, int m1630) {
			super(rule, 2, 9, 2, 7);
			_m1630 = m1630;
		}

		@Override
		public boolean IsTriggered() {
			return _m1630 == 1 || _m1630 == 2;
		}
		
	}	
	
	public class Rule45 extends AbstractRule
	{
		int _m2030;
		public Rule45(int rule, int m2030) {
			super(rule, 0, 0, 0, 0);
			_m2030 = m2030;
		}

		@Override
		public boolean IsTriggered() {
			// Inclusive range 0 to 3, so an m2030 of 0 triggers; only negatives and values above 3
			// do not.
			return _m2030 >= 0 && _m2030 <= 3;
		}
		
	}	
	
	public class Rule46 extends AbstractRule
	{
		int _m1810;
		int _m1820;
		public Rule46(int rule, int m1810, int m1820) {
			super(rule, 1, 2, 0, 0);
			_m1810 = m1810;
			_m1820 = m1820;
		}

		@Override
		public boolean IsTriggered() {
			// The bare 1-to-3 gate that Rule14 and Rule16 place in front of their diagnosis
			// lookups.
			return _m1810 == 1 || _m1810 == 2 || _m1810 == 3 ||
				   _m1820 == 1 || _m1820 == 2 || _m1820 == 3;
		}
		
	}	
	
	public class Rule47 extends AbstractRule
	{
		int _m1830;
		public Rule47(int rule, int m1830) {
			super(rule, 6, 4, 5, 0);
			_m1830 = m1830;
		}

		@Override
		public boolean IsTriggered() {
			// Inclusive threshold: m1830 = 2 triggers, 1 does not.
			return _m1830 >= 2;
		}
		
	}	
	
	public class Rule48 extends AbstractRule
	{
		int _m1840;
		public Rule48(int rule, int m1840) {
			super(rule, 1, 0, 0, 0);
			_m1840 = m1840;
		}

		@Override
		public boolean IsTriggered() {
			return _m1840 >= 2;
		}
		
	}
	
	public class Rule49 extends AbstractRule
	{
		int _m1850;
		public Rule49(int rule, int m1850) {
			super(rule, 2, 1, 2, 0);
			_m1850 = m1850;
		}

		@Override
		public boolean IsTriggered() {
			return _m1850 >= 2;
		}
		
	}	
	
	public class Rule50 extends AbstractRule
	{
		int _m1860;
		public Rule50(int rule, int m1860) {
			super(rule, 6, 0, 4, 0);
			_m1860 = m1860;
		}

		@Override
		public boolean IsTriggered() {
			// Rule50 and Rule51 split m1860 into 1 to 3 and 4 upward, so at most one fires for any
			// value and 0 fires neither.
			return _m1860 == 1 || _m1860 == 2 || _m1860 == 3;
		}
		
	}	
	
	public class Rule51 extends AbstractRule
	{
		int _m1860;
		public Rule51(int rule, int m1860) {
			super(rule, 7, 7, 6, 6);
			_m1860 = m1860;
		}

		@Override
		public boolean IsTriggered() {
			return _m1860 >= 4;
		}
		
	}
}
