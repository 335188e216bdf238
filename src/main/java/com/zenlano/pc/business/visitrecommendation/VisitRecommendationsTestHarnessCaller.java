/*
 * Exposes the recommendation call as an IServiceCall. invoke parses the JSON request text with
 * Gson, fetches the application's controller and casts it to its concrete class. It then times a
 * single getResponse call and returns the response serialized back to JSON, together with the
 * elapsed time.
 */
package com.zenlano.pc.business.visitrecommendation;

import com.google.gson.Gson;
import com.zenlano.android.communications.retrofit.controller.VisitRecommendationController;
import com.zenlano.interfaces.IServiceCall;
import com.zenlano.interfaces.retrofit.request.VisitRecommendationRequest;
import com.zenlano.interfaces.retrofit.response.VisitRecommendationResponse;
import com.zenlano.pc.business.BusinessApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class VisitRecommendationsTestHarnessCaller implements IServiceCall
{
    @Override
    public Map<String, String> invoke(String request)
    {
        Gson gson = new Gson();
        VisitRecommendationRequest visitRecommendationRequest = gson.fromJson(request, VisitRecommendationRequest.class);
        VisitRecommendationController controller = (VisitRecommendationController) BusinessApplication.getApplication().getSystem().visitRecommendationController();
        // Wall-clock milliseconds around only the controller call; parsing and serialization are
        // excluded, so "ElapsedTime" reads like "250 ms".
        long t1 = System.currentTimeMillis();
        VisitRecommendationResponse response = controller.getResponse(visitRecommendationRequest);
        long t = System.currentTimeMillis() - t1;

        Map<String,String> map = new HashMap<String, String>();
        map.put("ElapsedTime",  String.format(Locale.US, "%d ms", t));
        map.put("Response", gson.toJson(response));
        return map;
    }
}
