/*
 * Teacher's menu. Each of four tiles starts its own screen (add student, student list, send
 * homework, homework list) and passes IDS and User from the launching intent unchanged. Nothing is
 * loaded from the server here.
 */
package com.miriria.in;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Teacher_Home extends AppCompatActivity {
    LinearLayout Addstudent,StudentList,Homework,HomeworkList;
    /**
     * Both come from the launching intent and may be null if the caller didn't set them. They are
     * forwarded as is.
     */
    String IDS,User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);
        Intent intenr=getIntent();
        IDS=intenr.getStringExtra("IDS");
        User=intenr.getStringExtra("User");
        Addstudent=(LinearLayout)findViewById(R.id.addstudent);
        StudentList=(LinearLayout)findViewById(R.id.studentListbtn);
        Homework=(LinearLayout)findViewById(R.id.homeworkbtn);
        HomeworkList=(LinearLayout)findViewById(R.id.homeworklistbtn);

        // Every listener builds a fresh Intent with the same two extras. A tile added later needs
        // both extras too, or the target screen won't know the user.
        Addstudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Teacher_Home.this,TAdd_Student.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        StudentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Teacher_Home.this,TStudent_list.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        Homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Teacher_Home.this,Home_Work_Send.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        HomeworkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Teacher_Home.this,Home_Work_List.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
    }
}
