precision mediump float;
uniform sampler2D sTexture;
uniform vec4 uColor;
// 1: plain colour; otherwise the texture times uColor (white when the texture is drawn as it is)
uniform int uUseColor;
varying vec2 vTextureCoord;
void main() {
    if (uUseColor == 1) {
        gl_FragColor = uColor;
    } else {
        gl_FragColor = texture2D(sTexture, vTextureCoord) * uColor;
    }
}
