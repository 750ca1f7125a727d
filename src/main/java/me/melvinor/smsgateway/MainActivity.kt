package me.melvinor.smsgateway

import androidx.appcompat.app.AppCompatActivity

/** SKELETON (screens helper fills in): the main app, a plain screen of the newest log entries. */
class MainActivity : AppCompatActivity()
