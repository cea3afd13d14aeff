package com.lorsalin.hairdesign.entity

/** A picture chosen in PickerMediaActivity. */
data class MediaModel(val path: String)

/** A hairstyle (drawable resource id) to place on the photo. */
data class HairstyleEvent(val hairstyle: Int)

/** Checks item [position] of the list of [type] and [tabPosition]; posted sticky. */
data class CheckHairstyleEvent(val type: Int, val tabPosition: Int, val position: Int)

/** Every list but the one of [type] and [tabPosition] drops its check; -1, -1 clears all. */
data class ClearCheckHairstyleEvent(val type: Int, val tabPosition: Int)
