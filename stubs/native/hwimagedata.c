/* Stand-in for the maker's "hwimagedata" library (jna/CommImageDataInterface): only
 * HwCommEncryptBuffer. The cipher is ROT47 over printable ASCII (0x21..0x7E), other bytes unchanged:
 * it keeps the length, never makes a NUL and is its own inverse, so type 0 (decrypt) and 1 (encrypt)
 * are the same. Works in place and returns buf. */
unsigned char *HwCommEncryptBuffer(unsigned char *buf, int len, int type)
{
    (void)type;
    for (int i = 0; buf && i < len; i++)
        if (buf[i] >= 0x21 && buf[i] <= 0x7E) buf[i] = (unsigned char)(0x21 + (buf[i] - 0x21 + 47) % 94);
    return buf;
}
