// Stand-in for the Seals SDK's Java entry point (com.tencent.sealsplatformteam.cppsdk.SealsSDK):
// holds the web-view builder, image loader and server clock that the host app plugs in.
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.Callable;

public class SealsSDK {
    /** A JS bridge action of a seal web view. */
    public interface SealAction {
        void act(Map<String, String> param);
    }

    /** A web view hosting a seal page; implementations are Views. */
    public interface SealsWebView {
        void initWithUrl(String url);

        void addJsBridge(String name, SealAction action);
    }

    public interface SealsWebViewBuilder {
        SealsWebView build(Context context);
    }

    public interface ImageLoader {
        void loadUrl(ImageView view, String url);
    }

    /** Server time in ms. */
    public interface ServerTimeProvider extends Callable<Long> {
    }

    public static ServerTimeProvider mServerTimeProvider;
    private static SealsWebViewBuilder sWebViewBuilder;
    private static ImageLoader sImageLoader;

    public static void init(SealsWebViewBuilder webViewBuilder, ImageLoader imageLoader) {
        sWebViewBuilder = webViewBuilder;
        sImageLoader = imageLoader;
    }

    public static void setServerTimeProvider(ServerTimeProvider provider) {
        mServerTimeProvider = provider;
    }

    public static SealsWebViewBuilder getWebViewBuilder() {
        return sWebViewBuilder;
    }

    public static ImageLoader getImageLoader() {
        return sImageLoader;
    }
}
