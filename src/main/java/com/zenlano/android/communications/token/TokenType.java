package com.zenlano.android.communications.token;

import com.zenlano.interfaces.ITokenCustomHandler;

/**
 * Each constant pairs a display name, a scope template and one handler instance. Enum constants
 * are built once, so every caller shares the same handler for the life of the process.
 */
public enum TokenType {
    /* Special care plan services */
    PATIENT_CARE_PLAN("CarePlan", "careplan%TOKEN_ENV%.api", new CarePlanTokenHandler()),

    /* VoiceVerification EVV Service */
    EVV("EVV", "electronicvisitverification-%TOKEN_ENV%.api", new EvvTokenHandler()),

    /* CDN resolver */
    FDB_CDN("FdbCdn", "cdnresolve%TOKEN_ENV%.api", new CDNTokenHandler()),

    VISIT_RECOMMENDATION("Visit Recommendation", "visitrecommendation-%TOKEN_ENV%.api", new VisitRecommendationTokenHandler());

    //The scope name contains the replacement variable '%TOKEN_ENV%', to be replaced with the actual token environment name.
    private String mScopeName;
    private String mName;
    private ITokenCustomHandler mCustomHandler;


    TokenType(String name, String scopeName, ITokenCustomHandler customHandler) {
        this.mScopeName = scopeName;
        this.mName = name;
        this.mCustomHandler = customHandler;
    }

    public String getScopeName() {
        return mScopeName;
    }
    public String getName() {
        return mName;
    }

    public ITokenCustomHandler getCustomHandler() {
        return mCustomHandler;
    }

    //Token scope suffix.
    private static class Constants {
        public static final String API = "%.api";
    }


}
