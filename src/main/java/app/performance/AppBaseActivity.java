package app.performance;

import androidx.appcompat.app.AppCompatActivity;

/** The base of every screen of the app. */
public class AppBaseActivity extends AppCompatActivity {
}
