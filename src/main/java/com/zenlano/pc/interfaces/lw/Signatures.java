/*
 * Holds one signature record that can be changed after construction. It can be built empty, or
 * from all eight values at once. Every setter stores its value and then calls updateLWState, so
 * each single change goes through the base class's state handling. The full constructor sets the
 * fields directly and does not call updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Signatures extends LWBase
{
  private Integer _ROWID;
  private String _Coords;
  private Integer _csvid;
  private Character _featureCode;
  private Integer _Seq;
  private Character _signer;
  private Character _VisitStatus;
  /**
   * The voice signature file name uses an m prefix instead of the underscore used by the other
   * fields. Its accessors are named getVoiceSignatureFileName and setVoiceSignatureFileName.
   */
  private String mVoiceSignatureFileName;

  /**
   * The no-argument constructor leaves every field null. Fields get values only through the
   * setters, each of which then calls updateLWState.
   */
  public Signatures() { }
  
  public Signatures(final Integer ROWID, 
      final String Coords, 
      final Integer csvid, 
      final Character featureCode, 
      final Integer Seq, 
      final Character signer, 
      final Character VisitStatus,
      final String voiceSignatureFileName) {
    // These assignments write the fields directly, without updateLWState. A newly constructed
    // instance has not been through the per-setter state update.
    _ROWID = ROWID;
    _Coords = Coords;
    _csvid = csvid;
    _featureCode = featureCode;
    _Seq = Seq;
    _signer = signer;
    _VisitStatus = VisitStatus;
    mVoiceSignatureFileName = voiceSignatureFileName;
  }

    public Integer getROWID(){
           return _ROWID;
        }

    /**
     * Setting the row id also calls updateLWState, like every other setter in this class.
     */
    public void setROWID(final Integer value){
           _ROWID = value;
           updateLWState();
        }

    public String getCoords(){
           return _Coords;
        }

    /**
     * _Coords is stored as the exact String given. This class does not parse or check it.
     */
    public void setCoords(final String value){
           _Coords = value;
           updateLWState();
        }

    public Integer getcsvid(){
           return _csvid;
        }

    public void setcsvid(final Integer value){
           _csvid = value;
           updateLWState();
        }

    public Character getfeatureCode(){
           return _featureCode;
        }

    public void setfeatureCode(final Character value){
           _featureCode = value;
           updateLWState();
        }

    public Integer getSeq(){
           return _Seq;
        }

    public void setSeq(final Integer value){
           _Seq = value;
           updateLWState();
        }

    public Character getsigner(){
           return _signer;
        }

    public void setsigner(final Character value){
           _signer = value;
           updateLWState();
        }

    public Character getVisitStatus(){
           return _VisitStatus;
        }

    public void setVisitStatus(final Character value){
           _VisitStatus = value;
           updateLWState();
        }
    
    public String getVoiceSignatureFileName()
    {
        return mVoiceSignatureFileName;
    }
    
    /**
     * The file name is stored as given, and null is accepted. updateLWState runs after the
     * assignment, as in the other setters.
     */
    public void setVoiceSignatureFileName(final String value)
    {
        mVoiceSignatureFileName = value;
        updateLWState();
    }
}
