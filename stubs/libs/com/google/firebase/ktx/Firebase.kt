// Stand-in for Firebase (firebase-common-ktx is not served): only the entry object the app calls.
package com.google.firebase.ktx

object Firebase
