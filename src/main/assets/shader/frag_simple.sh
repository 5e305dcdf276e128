precision mediump float;
uniform sampler2D sTexture;
uniform vec4 uColor;
// 1: plain colour; 3: the texture as it is; 2, 4: the texture times uColor
uniform int uUseColor;
// 0: no texture coordinates bound, colour only
uniform int uUseTextCoor;
varying vec2 vTextureCoord;
void main() {
    if (uUseColor == 1 || uUseTextCoor == 0) {
        gl_FragColor = uColor;
    } else if (uUseColor == 3) {
        gl_FragColor = texture2D(sTexture, vTextureCoord);
    } else {
        gl_FragColor = texture2D(sTexture, vTextureCoord) * uColor;
    }
}
