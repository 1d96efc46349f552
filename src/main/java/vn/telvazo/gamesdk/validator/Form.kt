package vn.telvazo.gamesdk.validator

/** The fields of a form: validate checks every one, so that each failing field shows its error. */
class Form {
    private val validates = ArrayList<Validate>()

    fun addValidates(validate: Validate) {
        validates.add(validate)
    }

    fun validate(): Boolean {
        var valid = true
        for (validate in validates) {
            if (!validate.isValid()) valid = false
        }
        return valid
    }
}
