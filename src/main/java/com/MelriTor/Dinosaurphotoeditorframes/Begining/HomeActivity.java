package com.MelriTor.Dinosaurphotoeditorframes.Begining;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.MelriTor.Dinosaurphotoeditorframes.R;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
