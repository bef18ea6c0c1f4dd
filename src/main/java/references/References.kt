package references

/** 42 avec « RV- » → « RV-000042 ». */
fun formatReference(id: Long, prefix: String): String = prefix + id.toString().padStart(6, '0')
