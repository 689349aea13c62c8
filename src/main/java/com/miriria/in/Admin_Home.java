/*
 * Admin menu screen that reads the IDS and User extras from the launching intent and wires eight
 * tiles to open the matching screens. Every tile except the teacher list forwards both extras
 * unchanged, while the teacher list is started with no extras.
 */
package com.miriria.in;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class Admin_Home extends AppCompatActivity {
    LinearLayout AddTeacher,TeacherList,Addsubject,SubjectList,Addstudent,StudentList,Homework,HomeworkList;
    /**
     * Both values come from the launching intent and are null when it did not supply them. They
     * are only passed on and never checked here.
     */
    String IDS,User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        Intent intenr=getIntent();
        IDS=intenr.getStringExtra("IDS");
        User=intenr.getStringExtra("User");
        AddTeacher=(LinearLayout)findViewById(R.id.addteacherbtn);
        TeacherList=(LinearLayout)findViewById(R.id.teacherlistbtn);
        Addsubject=(LinearLayout)findViewById(R.id.addsubject);
        SubjectList=(LinearLayout)findViewById(R.id.subjectlist);
        Addstudent=(LinearLayout)findViewById(R.id.addstudent);
        StudentList=(LinearLayout)findViewById(R.id.studentListbtn);
        Homework=(LinearLayout)findViewById(R.id.homeworkbtn);
        HomeworkList=(LinearLayout)findViewById(R.id.homeworklistbtn);

        // Each listener builds a new explicit intent. Under the default launch mode, every tap
        // opens another instance of the target screen.
        Homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Home_Work_Send.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        HomeworkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Home_Work_List.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        AddTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add_Teacher does not read any extras from its intent, yet IDS and User are still
                // attached like the others.
                Intent intent=new Intent(Admin_Home.this,Add_Teacher.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        TeacherList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tiles, no IDS or User is attached here, so Teacher_List gets no
                // extras from this screen.
                Intent intent=new Intent(Admin_Home.this,Teacher_List.class);
                startActivity(intent);
            }
        });
        StudentList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Student_List.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });

        Addsubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Add_Subject.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });
        SubjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Subject_List.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });

        Addstudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Admin_Home.this,Add_Student.class);
                intent.putExtra("IDS",IDS);
                intent.putExtra("User",User);
                startActivity(intent);
            }
        });

    }
}
