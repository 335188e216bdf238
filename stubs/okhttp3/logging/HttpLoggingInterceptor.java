// Stand-in for okhttp3:logging-interceptor (not served here): the part EvvController uses. The
// interceptor passes every call through; with Level.NONE (the only level the app sets) the real one
// logs nothing either.
package okhttp3.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class HttpLoggingInterceptor implements Interceptor
{
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private Level _level = Level.NONE;

    /** The Java name of the real interceptor's level setter. */
    public void level(Level level)
    {
        _level = level;
    }

    /** The setter Kotlin's "level =" calls. */
    public void setLevel(Level level)
    {
        _level = level;
    }

    public Level getLevel()
    {
        return _level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        return chain.proceed(chain.request());
    }
}
