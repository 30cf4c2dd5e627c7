// Stand-in for the material-stepper library (com.stepstone.stepper, refused by the registry here): the error a step
// returns when its input does not pass. Only the members the app calls.
package com.stepstone.stepper

class VerificationError(val errorMessage: String)
