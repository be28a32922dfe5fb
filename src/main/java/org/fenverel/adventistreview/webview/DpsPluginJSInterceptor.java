/*
 * Maps requested paths to bundled Cordova script assets. On first use, initialize builds a static
 * list of file names from cordova.js, cordova_plugins.js and each "file" entry in
 * www/cordova_plugins.js. getPluginJSAssetPath then returns the asset path of the first list entry
 * that the request ends with.
 */
package org.fenverel.adventistreview.webview;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.fenverel.adventistreview.MainApplication;
import org.fenverel.adventistreview.debug.log.DpsLog;
import org.fenverel.adventistreview.debug.log.DpsLogCategory;

@Singleton
public class DpsPluginJSInterceptor {

    private static List<String> _pluginJSList = new ArrayList<>();
    private static final Pattern _fileKeyPattern = Pattern.compile("\"file\": ");
    /**
     * One matcher is reused for every line through reset, inside the synchronized initialize.
     */
    private static final Matcher _fileKeyMatcher = _fileKeyPattern.matcher("");
    private static final AtomicBoolean _initialized = new AtomicBoolean(false);

    @Inject
    public DpsPluginJSInterceptor() {

    }

    /**
     * Returns null when no listed name is a suffix of the request; for example "/app/cordova.js"
     * gives "www/cordova.js".
     */
    public String getPluginJSAssetPath(String pathAndFileName) {
        initialize();

        for(String file : _pluginJSList) {
            if(pathAndFileName.endsWith(file)) {
                return "www/" + file;
            }
        }

        return null;
    }

    private synchronized void initialize() {
        // The flag is set before reading, so if the asset cannot be read the list keeps only what
        // was added so far and is not rebuilt.
        if(_initialized.getAndSet(true)) {
            return;
        }

        InputStream cordovaPluginsJSIS = null;
        try {

            _pluginJSList.add("cordova.js");
            _pluginJSList.add("cordova_plugins.js");

            cordovaPluginsJSIS = MainApplication.getAppContext().getAssets().open("www/cordova_plugins.js");
            if (cordovaPluginsJSIS != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(cordovaPluginsJSIS, StandardCharsets.UTF_8));
                String line;
                while ((line = br.readLine()) != null) {
                    _fileKeyMatcher.reset(line);
                    if (_fileKeyMatcher.find()) {
                        // For a line such as "file": "plugins/x/www/y.js", the match ends after
                        // the space, +1 skips the opening quote, and length-2 drops the closing
                        // quote and comma, leaving plugins/x/www/y.js.
                        String jsFile = line.substring(_fileKeyMatcher.end() + 1, line.length() - 2);
                        _pluginJSList.add(jsFile);
                    }
                }

            }

        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.PLUGIN, "cordova_plugins.js could not be read");
        } finally {
            if (cordovaPluginsJSIS != null) {
                try {
                    cordovaPluginsJSIS.close();
                } catch (IOException e) {
                    DpsLog.e(DpsLogCategory.PLUGIN, e, "InputStream for cordova_pluins.js could not be closed");
                }
            }
        }
    }

}
