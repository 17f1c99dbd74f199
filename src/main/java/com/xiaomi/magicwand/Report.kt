/*
 * On finish, gathers each @ReportItem field declared from the runtime class up to, but not
 * including, Report, keys it by the annotation's name and hands the non-null values to report. A
 * blank name or a null required value throws instead.
 */
package com.xiaomi.magicwand

/**
 * 需要上报数据的抽象类，子类可以通过@ReportItem注解的字段进行自动上报
 */
abstract class Report(name: String) : NamedRecord(name) {

    protected override fun finish() {
        super.finish()
        // 获取类的字段
        var currentClass: Class<*> = javaClass
        // Item names can repeat: superclass fields are read later, so their value replaces a
        // subclass's.
        val validFields: MutableMap<String, Any> = HashMap()
        do {
            val fields = currentClass.declaredFields
            // 遍历每个字段
            for (field in fields) {
                // 是否包含自定义注解
                if (field.isAnnotationPresent(ReportItem::class.java)) {
                    val reportItem = field.getAnnotation(ReportItem::class.java)
                    // 字段名
                    val fieldName = reportItem.name
                    if (fieldName.isBlank()) {
                        throw IllegalArgumentException("the item name is blank!")
                    }
                    field.isAccessible = true
                    val fieldValue = field[this]
                    if (reportItem.required && fieldValue == null) {
                        throw NullPointerException("the required item($fieldName) is null!")
                    }
                    if (fieldValue != null) {
                        validFields[fieldName] = fieldValue
                    }
                }
            }
            // The loop ends once Report is reached, so Report's own fields are never scanned.
            currentClass = currentClass.superclass
        } while (currentClass != Report::class.java)
        // When no annotated field held a value, report is skipped.
        if (validFields.isNotEmpty()) {
            report(validFields)
        }
    }

    /**
     * 通过此方法进行真正的上报
     */
    protected abstract fun report(items: Map<String, Any>)
}
