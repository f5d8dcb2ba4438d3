/*
 * Declares an activity that adds nothing beyond what AppCompatActivity provides.
 */
package com.belsafen.activity;

import android.support.v7.app.AppCompatActivity;

public class TheFullTextActivity extends AppCompatActivity {
}
