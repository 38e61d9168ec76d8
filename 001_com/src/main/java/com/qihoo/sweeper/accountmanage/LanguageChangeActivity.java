/*
 * Lets the user pick an app language on a wheel and restarts the app when it changes. onCreate
 * fills the wheel with LanguageOptions names and preselects the entry matching the current locale.
 * The save button maps the wheel position into the LanguageOptions locales, so both lists must
 * share the same order. An unchanged choice or the back zone just closes the screen.
 */
package com.qihoo.sweeper.accountmanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;

import app.account.ui.LanguageOptions;
import app.picker.ArrayWheelAdapter;
import app.common.LocaleUtils;

import java.util.List;
import java.util.Locale;

public class LanguageChangeActivity extends BaseActivity implements View.OnClickListener
{
    private WheelView languageWheel;

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.back_zone)
        {
            finish();
        }
        else if(view.getId() == R.id.btn_right_text)
        {
            Locale selectedLocale = LanguageOptions.getInstance().getLocales().get(languageWheel.getCurrentItem());
            if (LocaleUtils.isLocaleChanged(this, selectedLocale))
            {
                restartWithLocale(selectedLocale);
            }
            else
            {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        TextView commonTitleText = findViewById(R.id.common_title_text);
        commonTitleText.setText(getString(R.string.mycenter_account_language));

        TextView rightbtnTextandIcon = (TextView) findViewById(R.id.btn_right_text);
        rightbtnTextandIcon.setVisibility(View.VISIBLE);
        rightbtnTextandIcon.setText(getString(R.string.save_text));
        rightbtnTextandIcon.setOnClickListener(this);
        View backLayout = findViewById(R.id.back_zone);
        backLayout.setOnClickListener(this);

        List<String> languageList = LanguageOptions.getInstance().getLanguageNames();

        languageWheel = (WheelView)findViewById(R.id.wheel_language);
        languageWheel.setCyclic(false);
        languageWheel.setAdapter(new ArrayWheelAdapter<>(languageList));

        Locale currentLocale = LocaleUtils.getCurrentLocale(this);
        List<Locale> localeList = LanguageOptions.getInstance().getLocales();
        for (int i = 0; i < localeList.size(); i++)
        {
            // 中文需同时匹配语言和国家
            if (TextUtils.equals(currentLocale.getLanguage(), "zh"))
            {
                if (TextUtils.equals(currentLocale.getLanguage(), localeList.get(i).getLanguage())
                    && TextUtils.equals(currentLocale.getCountry(), localeList.get(i).getCountry()))
                {
                    languageWheel.setCurrentItem(i);
                    break;
                }
            }
            // 其余语言只比较语言
            else if (TextUtils.equals(currentLocale.getLanguage(), localeList.get(i).getLanguage()))
            {
                languageWheel.setCurrentItem(i);
                break;
            }
        }
    }


    private void restartWithLocale(Locale locale)
    {
        // The choice is stored before the relaunch so the new process starts with it.
        LocaleUtils.persistLocale(LanguageChangeActivity.this, locale);
        Intent launchIntent = new Intent();
        launchIntent.setClassName(this, "com.qihoo.smarthome.sweeper.ui.SplashActivity");
        // NEW_TASK with CLEAR_TASK drops the current back stack so the splash screen starts a
        // fresh task. The process is then killed, so nothing loaded under the old locale survives.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launchIntent);
        Process.killProcess(Process.myPid());
    }
}
