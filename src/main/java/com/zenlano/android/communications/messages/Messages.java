package com.zenlano.android.communications.messages;

/**
 * Wire codes for request and response messages; many responses use the request code plus one, e.g.
 * PingRequest 0x1010 and PingResponse 0x1011, RslValetRequest 0x8149 and RslValetResponse 0x814A.
 */
public enum Messages {

	/**
	 * The PingRequest message pings the service.
	 */
	PingRequest(0x1010),

	RtcRequest(0x1020), 

	/**
	 * The CheckVersionRequest message asks the service for the current version information.
	 */
	CheckVersionRequest(0x1040), 

	/**
	 * The Error message is sent from the server to the client or sent from the client
	 * to the server. 
	 */
	Error(0x2000),

	UploadSessionRequest(0x3000),
	UploadData(0x3010), 
	UploadSessionComplete(0x3020),

	DownloadSessionRequest(0x4000),
	DownloadDataRequest(0x4010),
	DownloadRestoreDataRequest(0x4011),
	DownloadJSONRequest(0x4012),
	DownloadSessionComplete(0x4020), 	

	CommunicationsMetrics(0x5000),

	/**
	 * The UploadLogFile message is sent by the client to the service to upload a log file.
	 */
	UploadLogFile(0x1031),

	/**
	 * The UrlRequest message is sent by the client to the service to request the
	 * URLs of the back-end services.
	 */
	UrlRequest(0x4050), 

	/**
	 * The ReloadCustomerInfo message causes the mobile application server to
	 * reload the info about this agency.
	 */
	ReloadCustomerInfo(0x4060),

	/**
	 * The DownloadAttachment message downloads a blob of binary data from the back end for storage
	 * locally on the mobile side.
	 */
	DownloadAttachment(0x4090),
	
	/**
	 * The RegisterDevice message is sent from the client to the back end to register the mobile device.
	 */
	RegisterDevice(0x4092),

	/**
	 * The AgencyInformation message is a request from the client to the service. The service returns
	 * a message that contains the agency information blob.
	 */
	AgencyInformation(0x4096),
	
	/**
	 * The ValetRequest message is sent by the client to the Valet.
	 */
	ValetRequest(0x409A),

	/**
	 * The UploadFile message uploads a file to the back end.
	 */
	UploadFile(0x409C),
	
	/**
	 * The PingResponse message returns from the service to the caller.
	 */
	PingResponse(0x1011), 
	
	RtcResponse(0x1021), 
	/**
	 * The CheckVersionResponse messages return from the service to the caller.
	 * 
	 */
	CheckVersionResponse(0x1041), 
	
	/**
	 * The UrlResponse message is sent by the service to the client. The service
	 * will return a message that contains URLs to all back-end services.
	 */
	UrlResponse(0x4051), 

	/**
	 * The DownloadAttachmentResponse message returns the requested attachment data.
	 */
	DownloadAttachmentResponse(0x4091),

	/**
	 * The UploadData messages return from the service to the caller.
	 * 
	 */
	UploadDataResponse(0x3030), 

	/**
	 * Several constants share a line here; each still needs a code of its own because lookupCode
	 * returns the first match.
	 */
	DownloadDataResponse(0x4030), DownloadRestoreDataResponse(0x4031),
	DownloadJSONResponse(0x4032), RegisterDeviceResponse(0x4093),

	/**
	 * The AcknowledgmentResponse messages return from the service to the known
	 * caller.
	 * 
	 */
	AcknowledgmentResponse(0x1000),
	
	/**
	 * The AgencyInformationResponse message is sent from the service to the client.
	 * It contains the agency information blob. 
	**/
	AgencyInformationResponse(0x4097),

	ValetResponse(0x409B),

	/**
	 * The Rsl codes sit in the 0x8000 range, with RslAcknowledgmentResponse at 0x9001, and must
	 * not clash with the plain codes.
	 */
	RslPingRequest(0x8010),
	RslRtcRequest(0x8020), 
	RslUrlRequest(0x8030),
	RslCheckVersionRequest(0x8040),
	RslValidateAgent(0x8050),
	RslValidateUser(0x8000),
	RslUploadSessionRequest(0x8060),	
	RslUploadData(0x8070), 
	RslUploadSessionComplete(0x8080),	
	RslDownloadSession(0x8090),
	RslDownloadDataRequest(0x8100),
	RslDownloadSessionComplete(0x8110), 	
	RslUploadLogFile(0x8120),
	RslCommunicationsMetrics(0x8130),
	RslReloadCache(0x8140),
	RslRegisterDevice(0x8141),
	RslAuthenticateDevice(0x8143),
	RslAgencyInformation(0x8145),
	ValidateRSLUserAndRegisterDevice(0x8147),
	RslValetRequest(0x8149),
	
	/**
	 * RSL-specific response messages.
	 */
	RslPingResponse(0x8011),
	RslRtcResponse(0x8021), 
	RslUrlResponse(0x8031), 
	RslCheckVersionResponse(0x8041), 
	RslUploadDataResponse(0x8071),
	RslDownloadDataResponse(0x8101),
	RslAcknowledgmentResponse(0x9001),
	RslRegisterDeviceResponse(0x8142),
	RslAgencyInformationResponse(0x8146),
	RslValetResponse(0x814A),

	/**
	 * The AuthenticateRequest message is sent to a server to authenticate the user credentials
	 * in the request message.
	 */
	AuthenticateRequest(0x6000),
	ChangePasswordRequest(0x6010),
	DeviceCheckInRequest(0x6020),
	RegisterUserRequest(0x6030),
	ResetPasswordRequest(0x6040),
	
	AuthorizedCommandResponse(0x2001),
	AuthenticateResponse(0x6001),
	ChangePasswordResponse(0x6011),
	DeviceCheckInResponse(0x6021),
	RegisterUserResponse(0x6031),
	ResetPasswordResponse(0x6041),
	
	
	/**
	 * This semicolon ends the constant list; new constants go above it.
	 */
	;
	
	
	private final int _code;
	
	
	private Messages(int code) {
		_code = code;
	}
	
	public int getCode() { 
		return _code;
	}
	
	/**
	 * Scans in declaration order and returns the first match, so codes must stay unique; an
	 * unknown code returns null, which callers must handle.
	 */
	public static Messages lookupCode(int code) {
		for(Messages x : values()) {
			if (x.getCode() == code)
				return x;
		}
		return null;
	}
	
	/**
	 * Each Is method accepts both the plain and the Rsl variant, so callers need not know which
	 * channel replied.
	 */
	public static boolean IsPingResponse(Messages msg) {
		return msg == PingResponse || msg == RslPingResponse;
	}

	public static boolean IsRTCResponse(Messages msg) {
		return msg == RtcResponse || msg == RslRtcResponse;
	}

	/** Returns true if the specified Message Type matches one of the URL Response types */
	public static boolean IsURLResponse(Messages msg) {
		return msg == UrlResponse || msg == RslUrlResponse;
	}

	/** Returns true if the specified Message Type matches one of the Version Response types */
	public static boolean IsCheckVersionResponse(Messages msg) {
		return msg == CheckVersionResponse || msg == RslCheckVersionResponse;
	}
	
	/** Returns true if the specified Message Type matches one of the Valet Response types */
	public static boolean IsValetResponse(Messages msg) {
		return msg == ValetResponse || msg == RslValetResponse;
	}

	/** Returns true if the specified Message Type matches one of the Download Data Response types */
	public static boolean IsDownloadDataResponse(Messages msg) {
		return msg == DownloadDataResponse || msg == RslDownloadDataResponse;
	}

	/** Returns true if the specified Message Type matches one of the Download Restore Response types */
	public static boolean IsDownloadRestoreDataResponse(Messages msg) {
		// Only the plain restore response is accepted; there is no Rsl restore response constant.
		return msg == DownloadRestoreDataResponse;
	}

	/** Returns true if the specified Message Type matches one of the Acknowledgment Response types */
	public static boolean IsAcknowledgmentResponse(Messages msg) {
		return msg == AcknowledgmentResponse || msg == RslAcknowledgmentResponse;
	}
	
	/** Certain messages can be queued and retried after a failure */
	public static boolean canRetry(Messages msg) {
		if (msg!=null) {
			switch(msg) {
			case PingRequest:
			case RtcRequest:
			case CheckVersionRequest:
			case UrlRequest:
			case RslPingRequest:
			case RslRtcRequest:
			case RslCheckVersionRequest:
			case RslUrlRequest:
			case RslValidateAgent:
			case RslValidateUser:
			case DownloadSessionRequest:
			case RslDownloadSession:
			case DownloadDataRequest:
			case RslDownloadDataRequest:
			case RslDownloadSessionComplete:
			case DownloadJSONRequest:
			case DownloadSessionComplete:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}
}
