/*
 * Looks up strings from up to three properties files under string/, chosen by the default locale:
 * language-country first, then language, then default. For a language other than zh, en fills the
 * language slot when neither locale file loads. init must run before getString. The constructor
 * registers on ResourceManager, so ResourceManager must be initialized first, and a language
 * notification reloads all three files.
 */
package com.qihoo360.accounts.config;

import android.text.TextUtils;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

/**
 * Read assets text
 * <p/>
 * 1、Read full name first,like this: <br>
 * language-country.properties: zh-CN.properties <br>
 * 2、If there is language.properties: zh.properties<br>
 * 3、Third, we tried to default.properties  <br>
 * 4、If the language is not zh and neither of the first two exists, en.properties is used as the language file. <br>
 */
public class StringResourceManager implements Observer {

    private String mLanguage ;

    private String mCountry ;

    /**
     * The instance is created when the holder interface is first initialized, on the first
     * getInstance call.
     */
    private interface HOLDER {
        StringResourceManager mManager = new StringResourceManager();
    }

    public static StringResourceManager getInstance() {
        return HOLDER.mManager;
    }

    private StringResourceManager() {
        ResourceManager.getImpl().addObserver(this);
    }

    public void init() {
        mLanguage = Locale.getDefault().getLanguage();
        mCountry = Locale.getDefault().getCountry();
        initProperties();
    }

    private Properties mFullNameProperties = null;

    private Properties mLanguageProperties = null;

    private Properties mDefaultProperties = null;

    private void initProperties() {
        // For language "en" and country "US" this reads string/en-US.properties, then
        // string/en.properties and string/default.properties.
        mFullNameProperties = loadProperties(mLanguage + "-" + mCountry);
        mLanguageProperties = loadProperties(mLanguage);
        mDefaultProperties = loadProperties("default");
        initDefaultProperties();
    }

    private void initDefaultProperties() {
        if (!"zh".equals(mLanguage)) {
            if (mFullNameProperties == null && mLanguageProperties == null) {
                // The fallback fills the language slot, so en entries are consulted before
                // default.properties.
                mLanguageProperties = loadProperties("en");
            }
        }
    }

    private Properties loadProperties(String lang) {
        String file = "string/" + lang + ".properties";
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            // A missing file gives a null stream here; the InputStreamReader constructor then
            // throws, and the catch returns null, leaving that slot empty.
            inputStream = ResourceManager.getImpl().getInputStream(file);
            Properties properties = new Properties();
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            properties.load(reader);
            return properties;
        } catch (Exception e) {
            return null;
        } finally {

            // closeQuietly ignores null and any close error, so cleanup is safe after a failed
            // open.
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(inputStream);
        }
    }


    @Override
    public void update(Observable o, Object arg) {
        if (ResourceManager.TAG_NOTIFY_LANGUAGE.equals(arg)) {
            init();
        }
    }

    public String getString(String name) {
        String string = getString(mFullNameProperties, name);
        // A key missing from a file yields "", which isEmpty treats like null, so both fall
        // through to the next file. When no file has the key, the result is "" or null.
        if (TextUtils.isEmpty(string)) {
            string = getString(mLanguageProperties, name);
        }
        if (TextUtils.isEmpty(string)) {
            string = getString(mDefaultProperties, name);
        }
        return string;
    }

    private String getString(Properties properties, String name) {
        if (properties == null) {
            return null;
        }
        try {
            return properties.getProperty(name, "");
        } catch (Exception e) {
            return null;
        }
    }


}
