/*
 * Shows a question-and-answer page by inflating its layout and filling two text views from
 * format-string resources. The integer arguments fill the resource's placeholders in order. The
 * first text view's resource and its argument count depend on whether the build is international.
 */
package com.drariro.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.drariro.service.R;
import com.drariro.ui.activity.BaseActivity;
import com.drariro.util.MiuiSdkHelper;

public class QuestionAnswerActivity extends BaseActivity {
    private void bindQaDescriptions() {
        TextView qaDesc = (TextView) findViewById(R.id.qa_desc);
        // International builds pass two arguments (1, 2). Other builds pass five (1, 2, 5, 3, 4),
        // so the numbers fill placeholders in that order. Each resource must contain matching
        // placeholders, or String.format fails or leaves slots empty.
        if (MiuiSdkHelper.isInternationalBuild()) {
            qaDesc.setText(
                    String.format(
                            getString(R.string.help_page_question_1st_01_international),
                            1, 2
                    )
            );
        } else {
            qaDesc.setText(
                    String.format(
                            getString(R.string.help_page_text_13_desc_1),
                            1, 2,
                            5, 3, 4
                    )
            );
        }
        TextView qaDesc2 = (TextView) findViewById(R.id.qa_desc_2);
        qaDesc2.setText(
                String.format(
                        getString(R.string.help_page_text_13_desc_2),
                        1, 3
                )
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_question_answer);
        // This must run after setContentView. Before that, findViewById finds no qa_desc or
        // qa_desc_2 view, and setText would fail on null.
        bindQaDescriptions();
        setCutoutMode();
        configureActionBar();
    }
}
