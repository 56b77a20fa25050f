/*
 * Hosts a WebView that plays an animated slide deck inside a MovableFrameLayout and drives it
 * through script functions on the page. Call init first to create and configure the WebView, then
 * load to fetch the deck with an access-token header. The step, page and query methods all use the
 * WebView directly, so they need init to have run. Navigation results come back asynchronously
 * through OnJsCompleteListener, and the page pushes media and page-change events through the
 * "jScript" bridge to the ReadyStateChangeListener. translate applies gesture matrices to the
 * WebView as an animation so it stays aligned with the canvas.
 */
package wkb.core2.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import net.wkb.utils.common.CustomAnimation;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.export.ReadyStateChangeListener;
import wkb.core2.listener.OnJsCompleteListener;

public class AnimPPTView {
    private WebView mWebView;
    /**
     * Last page number parsed from a getCurrPage script result.
     */
    private int mCurrPage;
    private String mUrl;
    private String mToken;
    /**
     * loadingFinished and redirect together let onPageFinished recolour the background once for
     * the final page of a navigation chain, not for each intermediate redirect.
     */
    private boolean loadingFinished = true;
    private boolean redirect = false;
    /**
     * Rebuilt on each load; headersFor hands out this same map for requests to the deck's own
     * host.
     */
    private Map<String, String> extraHeaders;
    private MovableFrameLayout mMovableFrameLayout;
    private CustomAnimation customAnimation;
    private ReadyStateChangeListener stateChangeListener;

    public AnimPPTView(MovableFrameLayout movableFrameLayout) {
        mMovableFrameLayout = movableFrameLayout;
        customAnimation = new CustomAnimation();
    }

    @TargetApi(19)
    public void nextStep(final OnJsCompleteListener onJsCompleteListener) {
        // evaluateJavascript returns at once and calls back later; the listener always gets 0
        // whatever the script returned, so it only learns that the step ran.
        mWebView.evaluateJavascript("javascript:nextAction()", new ValueCallback<String>() {
            @TargetApi(11)
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener != null) {
                    onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    @TargetApi(19)
    public void preStep(final OnJsCompleteListener onJsCompleteListener) {
        mWebView.evaluateJavascript("javascript:preAction()", new ValueCallback<String>() {
            @TargetApi(11)
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener != null) {
                    onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    @TargetApi(19)
    public void toPage(int page, final OnJsCompleteListener onJsCompleteListener) {
        // The page number is concatenated into the script text, so page 3 runs toPage(3).
        mWebView.evaluateJavascript("javascript:toPage("+ page +")", new ValueCallback<String>() {
            @TargetApi(11)
            @Override
            public void onReceiveValue(String s) {
                if (onJsCompleteListener != null) {
                    onJsCompleteListener.onJsComplete(0);
                }
            }
        });
    }

    @TargetApi(19)
    public void getCurrPage(final OnJsCompleteListener onJsCompleteListener) {
        mWebView.evaluateJavascript("javascript:getCurrPage()", new ValueCallback<String>() {
            @TargetApi(11)
            @Override
            public void onReceiveValue(String s) {
                // A script result that is not a plain integer string (a page not ready yet gives
                // "null") names no page, so the listener is not called.
                try {
                    mCurrPage = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    return;
                }
                if (onJsCompleteListener != null) {
                    onJsCompleteListener.onJsComplete(mCurrPage);
                }
            }
        });
    }

    public void load(String url, String token) {
        // Does nothing until init has created the WebView.
        if (mWebView == null) {
            return;
        }
        mUrl = url;
        //初始化变量
        loadingFinished = true;
        redirect = false;
        mToken = token;
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("x-access-token", mToken);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mUrl, extraHeaders);
    }
    // 初始化WebView
    public void init() {
        // 创建WebView对象
        mWebView = new WebView(mMovableFrameLayout.getContext());
        initWebView();
        // Touches go to the movable layout only while the action type is 400001. Returning true
        // consumes every touch, so the page itself never receives touch input.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (CanvasUtils.getInstance().getActionType() == 400001) {
                    mMovableFrameLayout.onTouchEvent(motionEvent);
                }
                return true;
            }
        });

        customAnimation.clearMatrix();
    }

    /**
     * 初始化webview
     */
    @TargetApi(21)
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // Sends the fixed string "android" as the user agent.
        settings.setUserAgentString("android");
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        // 设置是否开启DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 扩大比例的缩放
        settings.setUseWideViewPort(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // Exposes the inner JavaScript object to page scripts as window.jScript; page scripts can
        // reach only its @JavascriptInterface methods.
        mWebView.addJavascriptInterface(new JavaScript(), "jScript");
        //处理重定向跳转
        mWebView.setWebViewClient(new WebViewClient() {
            // The string-URL variant reloads with the filtered headers but leaves the redirect
            // flags unchanged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url, headersFor(url));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A new navigation that starts before the previous one finished counts as a
                // redirect.
                if(!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                String target = request.getUrl().toString();
                view.loadUrl(target, headersFor(target));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }

            // In a plain load, onPageStarted clears loadingFinished and this callback sets it
            // again, so changeBackground runs. In a redirected load, the first finish leaves
            // loadingFinished false and only clears redirect in the else branch; the final page's
            // finish then repaints.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect) {
                    changeBackground();
                } else {
                    redirect = false;
                }
            }
        });
    }

    /**
     * 仅对与初始地址同一主机的请求附加访问令牌头
     */
    private Map<String, String> headersFor(String url) {
        if (url == null || mUrl == null) {
            return new HashMap<String, String>();
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(mUrl);
        String host = target.getHost();
        if (host == null || !host.equalsIgnoreCase(origin.getHost())) {
            return new HashMap<String, String>();
        }
        if ("https".equalsIgnoreCase(origin.getScheme()) && !"https".equalsIgnoreCase(target.getScheme())) {
            return new HashMap<String, String>();
        }
        // Returns the shared map instance.
        return extraHeaders;
    }

    /**
     * After this the WebView is destroyed, so init must build a new one before the view is used
     * again.
     */
    public void hide() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    /**
     * 动画页白板默认背景
     */
    private void changeBackground() {
        // Injected script sets the page body grey and checks for document.body first, because a
        // page may have no body.
        mWebView.loadUrl("javascript:(function(){if(document&&document.body){document.body.style.backgroundColor='#aaaaaa';}})()");
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setReadyStateChangeListener(ReadyStateChangeListener readyStateChangeListener) {
        stateChangeListener = readyStateChangeListener;
    }

    /**
     * 根据手势矩阵改变画布矩阵
     * 使手势变换和画布内容变换保持同步
     */
    public void translate(Matrix transform, boolean rebase) {
        // rebase picks resetMatrix over setMatrix; the animation is set on the WebView again after
        // each matrix update.
        if (rebase) {
            customAnimation.resetMatrix(transform);
        }else {
            customAnimation.setMatrix(transform);
        }
        mWebView.setAnimation(customAnimation);
    }

    class JavaScript {
        @JavascriptInterface
        public void videoAudioDataListener(int mediaType, String data) {
            if (stateChangeListener != null) {
                // The page reports media events with code 200 and page changes with code 201,
                // passing the page number and null data.
                stateChangeListener.onChange(200, mediaType, data);
            }
        }

        @JavascriptInterface
        public void pageChangeListener(int page) {
            if (stateChangeListener != null) {
                stateChangeListener.onChange(201, page, null);
            }
        }
    }
}
