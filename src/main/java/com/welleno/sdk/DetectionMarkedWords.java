/*
 * Pairs each detection failure with an integer code and a Chinese prompt for the user, read
 * through getCode and getDesc. The codes fall into the ranges 201–202, 301–302, 1001–1014,
 * 1101–1109, 1201–1212 (1205 absent) and 1401–1407, and no code repeats. Many prompts repeat, such
 * as the texts at 1401 and 1407, so a result must be identified by its code or its constant, never
 * by its text. No lookup from code to constant is provided, so a caller has to scan values().
 */
package com.welleno.sdk;

public enum DetectionMarkedWords {

    bv_detection_function_error(201, "诺维安检测计算医学值失败"),
    bv_detection_identify_error(202, "检测识别异常，请重试！"),

    U14_detection_function_error(301, "诺维安检测计算医学值失败"),
    U14_detection_identify_error(302, "检测识别异常，请重试！"),

    color_card_detection_location_error(1401, "请水平对齐虚框图"),
    color_card_detection_count_error(1402, "图模糊请点击扫描框聚焦"),
    color_card_detection_rotation_location_error(1403, "请降低手机"),
    color_card_detection_rotation_location_color_error(1404, "请移至光线柔和处"),
    color_card_detection_rotation_location_point_error(1405, "请抬高手机"),
    color_card_detection_check_area_error(1406, "请将产品放置与色卡灰区内"),
    color_card_keep_out_error(1407, "请水平对齐虚框图"),

    detection_U14_clarity(1001, "图模糊请重试"),
    detection_U14_red_green_was_detected(1002, "请抬高手机"),
    detection_U14_image_edge(1003, "请水平抬高手机"),
    detection_U14_profile_spacing(1004, "请降低手机"),
    detection_U14_red_block(1005, "请微抬高手机"),
    detection_U14_rect(1006, "请微降低手机"),
    detection_U14_unique_subregion(1007, "请将产品放白色背景上"),
    detection_U14_Left_right_ratio(1008, "请水平对齐虚框图"),
    detection_U14_left_right_same(1009, "请对齐虚框图"),
    detection_U14_Red_green_color_errorg(1010, "请移至光线柔和处"),
    detection_U14_excessive_brightness_difference(1011, "请移至光线柔和处"),
    detection_U14_left_right_red_green_less_U14(1012, "请水平对齐虚框图"),
    detection_U14_picture_overexposed(1013, "请移至光线柔和处"),
    detection_U14_aspect_ratio(1014, "请对齐虚框图"),

    detection_BV_clarity(1101, "图模糊请点击扫描框聚焦"),
    detection_BV_red_green_was_detected(1102, "请对齐虚框图"),
    detection_BV_image_edge(1103, "请抬高手机"),
    detection_BV_profile_spacing(1104, "请水平抬高手机"),
    detection_BV_red_block(1105, "请水平对齐虚框图"),
    detection_BV_index(1106, "请移至光线柔和处"),
    detection_BV_color_greater(1107, "请将产品放白色背景上"),
    detection_BV_Red_green_color_errorg(1108, "请将产品放白色背景上"),
    detection_BV_left_right_red_green_less(1109, "请降低手机"),

    detection_OB_CT_RECT_EMPTY(1201, "无法识别，请按规定摆放好卡板"),
    detection_OB_CT_CIRCLE_NUM(1202, "无法识别，中心圆标识错误"),
    detection_OB_CT_HIGHER(1203, "无法识别，请水平调整手机高度"),
    detection_OB_CT_Correct_failure(1204, "无法识别，矫正失败"),
    detection_OB_check_c_not_found(1206, "无法识别，请对准中心试纸"),
    detection_OB_check_c_error(1207, "无法识别，请对准中心试纸"),
    detection_OB_check_T_error(1208, "无法识别，请对准中心试纸"),
    detection_OB_check_area_error(1209, "无法识别，请不要有偏移"),
    detection_OB_check_rotation_area_error(1210, "无法识别，请不要有偏移"),
    detection_OB_check_area_perimeter_error(1211, "无法识别，请对准中心试纸"),
    detection_OB_check_ct_error(1212, "无法识别，请对准中心试纸");

    /**
     * Fields are set once by the constructor; with no setters they never change after the
     * constants are created.
     */
    private String description;
    private Integer code;

    DetectionMarkedWords(Integer code, String des) {
        this.description = des;
        this.code = code;
    }

    /**
     * The code is a boxed Integer, so compare codes with equals or intValue: == on two Integer
     * boxes above 127, such as 1401, tests identity and may be false.
     */
    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return description;
    }
}
