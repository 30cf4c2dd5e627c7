// Stand-in for the material-stepper library (com.stepstone.stepper, refused by the registry here): one page of a
// StepperLayout. Only the members the app calls.
package com.stepstone.stepper

interface Step {
    /** Returns null when the step's input passes, else the error that keeps the stepper on this step. */
    fun verifyStep(): VerificationError?

    /** The step became the current one. */
    fun onSelected()

    /** verifyStep returned this error. */
    fun onError(error: VerificationError)
}
