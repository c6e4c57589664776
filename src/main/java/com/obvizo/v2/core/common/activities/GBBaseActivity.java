package com.obvizo.v2.core.common.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public class GBBaseActivity extends AppCompatActivity {
}
